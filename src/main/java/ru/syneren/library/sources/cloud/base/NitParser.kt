/*
 * Names a CloudParser whose parse result is an IssueSizes value.
 */
package ru.syneren.library.sources.cloud.base

import ru.syneren.library.entity.aggregate.IssueSizes
import ru.syneren.library.sources.cloud.parse.base.CloudParser

interface NitParser : CloudParser<IssueSizes>
