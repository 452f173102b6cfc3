/*
 * Unchecked error with no message that carries the list of magazines to choose from.
 */
package ru.syneren.library.exceptions

import ru.syneren.library.entity.Magazine

class SelectCurrentMagazineException(val availableMagazines: List<Magazine>): RuntimeException()
