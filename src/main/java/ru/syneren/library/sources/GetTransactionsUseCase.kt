/*
 * Contract returning a list of transactions; its parameter type is nullable Void, so it takes no
 * real input.
 */
package ru.syneren.library.sources

import ru.syneren.library.UseCase
import ru.syneren.library.entity.Transaction

interface GetTransactionsUseCase : UseCase<List<Transaction>, Void?>
