/*
 * Router for the book-loading screen; it declares no navigation actions.
 */
package ru.syneren.epub.presentation

interface NappubRouter
