/*
 * Collects span attributes and CSS rules while a document is processed, then returns the
 * attributes and works out the style for each node. Attributes are stored in push order, either
 * pushed directly or pushed through a Validator block, and are read back in reverse. Rules are
 * kept in registration order. getStyle filters the rules once per node, caches the matching list,
 * and applies each match to the base style in turn. Rules registered after a node's first lookup
 * are never added to that node's cached list.
 */
package ru.syneren.epub.entities.attributes

import org.htmlcleaner.TagNode
import ru.syneren.epub.entities.style.Style
import ru.syneren.epub.entities.style.StyleValue
import ru.syneren.epub.epub.css.CompiledRule
import ru.syneren.log.KLogging

class AttributesAccumulator {

    private val attributes = arrayListOf<Attribute>()
    private val rules = linkedSetOf<CompiledRule>()
    private val lookupCache = linkedMapOf<TagNode, List<CompiledRule>>()

    fun pushAttribute(attribute: Attribute) {
        attributes.add(attribute)
    }

    /**
     * The block always runs and builds its attribute, but the attribute is stored only if at least
     * one validIf check inside the block passed.
     */
    fun pushAttributeIfValid(validateAttribute: Validator.() -> Attribute): Boolean {
        val validator = Validator()
        val attribute = validator.validateAttribute()
        if (validator.isAnyValid) {
            attributes.add(attribute)
        }

        return validator.isAnyValid
    }

    fun attributes(): List<Attribute> {
        // Returns a reversed copy, so the attribute pushed last comes first.
        return attributes.reversed()
    }

    fun registerCompiledRule(rule: CompiledRule) {
        rules += rule
    }

    fun getStyle(node: TagNode, baseStyle: Style): Style {
        // Matching rules are looked up once per node and cached
        if (node !in lookupCache) {
            logger.info { "Looking for matching CSS rules for node: <${node.name} id='${node.getAttributeByName("id")}' class='${node.getAttributeByName("class")}'>" }
            val list = mutableListOf<CompiledRule>()
            rules.forEach { rule -> if (rule.matches(node)) list.add(rule) }
            logger.info { "Found ${list.size} matching rules." }
            lookupCache[node] = list
        }
        var style = baseStyle
        lookupCache[node]!!.forEach { rule ->
            logger.info { "Applying rule $rule" }
            val original = style
            style = rule.applyStyle(style)
            logger.info { "Original style: $original\nResulting style: $style" }
        }
        return style
    }

    class Validator {
        var isAnyValid = false

        fun <T> validIfNot(value: T, vararg not: T) = validIfOrNull(value) { it !in not }

        fun <T> T.validIf(condition: (T) -> Boolean) = apply { if (condition(this)) isAnyValid = true }

        /**
         * Yields the value when the condition holds and null otherwise, and marks the validator
         * valid on a match.
         */
        fun <T> validIfOrNull(value: T, condition: (T) -> Boolean) = value.validIf(condition).takeIf { condition(value) }

        /**
         * A value passes when its float or int part is present and nonzero, so floatValue 0f with
         * intValue 2 passes.
         */
        fun validate(value: StyleValue?) = validIfOrNull(value) { it?.floatValue != null && it?.floatValue != 0f || (it?.intValue != null && it?.intValue != 0) }
    }

    companion object : KLogging()

}
