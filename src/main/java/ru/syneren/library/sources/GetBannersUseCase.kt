/*
 * Contract for a use case yielding a list of banners from an orientation and magazine ids.
 */
package ru.syneren.library.sources

import ru.syneren.library.UseCase
import ru.syneren.library.entity.Banner
import ru.syneren.library.entity.Orientation

interface GetBannersUseCase: UseCase<List<Banner>, GetBannersUseCase.Params> {
    data class Params(val orientation: Orientation, val magazineIds: List<Long>)
}
