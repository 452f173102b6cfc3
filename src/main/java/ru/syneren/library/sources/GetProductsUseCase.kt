/*
 * Contract for a use case producing a product list, given the earlier product list as input.
 */
package ru.syneren.library.sources

import ru.syneren.library.UseCase
import ru.syneren.library.entity.Product

interface GetProductsUseCase : UseCase<List<Product>, GetProductsUseCase.Params> {
    data class Params(val oldProducts: List<Product>)
}
