/*
 * The global Kodein container, which must be assigned before it is first read.
 */
@file:JvmName("DIKt")

package ru.syneren.di

import org.kodein.di.Kodein

lateinit var di: Kodein
