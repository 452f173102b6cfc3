package ru.syneren.library.sources

import ru.syneren.library.UseCase

interface GetTransactionsUseCase : UseCase
