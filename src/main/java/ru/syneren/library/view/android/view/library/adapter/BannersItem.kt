package ru.syneren.library.view.android.view.library.adapter

import ru.syneren.library.entity.Banner

// type 0: banners
internal data class BannersItem(val data: List<Banner>) : LibraryItem(0)
