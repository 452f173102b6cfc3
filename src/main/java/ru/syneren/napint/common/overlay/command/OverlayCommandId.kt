package ru.syneren.napint.common.overlay.command

/**
 * Each command info subclass binds exactly one of these ids, and equality between command infos
 * starts from that id.
 */
enum class OverlayCommandId {
    /** Основные входные события */
    CLICK,
    DOUBLE_CLICK,
    ENTER, //наведение курсора на регион оверлея (hover)
    EXIT, //снятие курсора с региона оверлея

    /** Служебные входные события */
    HOR_SWIPE, //клик и параллельное движение курсора по горизонтали
    VER_SWIPE, //клик и параллельное движение курсора по вертикали
    HOR_SCROLL, //нажать скролл (колесико мыши) и параллельное движение по горизонтали
    VER_SCROLL, //нажать скролл (колесико мыши) и параллельное движение по вертикали

    /** Служебные диспетчеризируемые события */
    DID_LOAD, //загружен оверлей по запросу openOverlay
    WILL_UNLOAD, //оверлей начинает выгружаться в ответ на dispose
}
