/*
 * The product id appears only in the message and is not stored as a property.
 */
package ru.syneren.library.exceptions

class ProductNotFoundException(productId: String): RuntimeException("product with productId=$productId not found")
