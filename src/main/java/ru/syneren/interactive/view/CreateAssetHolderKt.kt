package ru.syneren.interactive.view
