/*
 * Serializes the top-level OverlayStatesData: the default state id, the list of states, a
 * circular-swiping flag and a default transition duration. Ids go to OverlayStateIdSerializer and
 * each state goes to OverlayStateSerializer, which uses its own item serializer, so one call
 * covers the whole tree. Reading mirrors writing key by key.
 */
package ru.syneren.napint.json.overlay.state

import ru.syneren.json.wrapper.JsonObjectWrapper
import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.napint.OverlayStatesData

class OverlayStatesDataSerializer(
    private val overlayStateIdSerializer: OverlayStateIdSerializer,
    private val overlayStateSerializer: OverlayStateSerializer,
    private val bridge: JsonWrappersBridge,
    readable: Boolean
) {

    /**
     * With readable false the four keys become "0" to "3". These short keys repeat those of the
     * nested objects, which still works because each JSON object has its own key space.
     */
    private val defaultId: String = if (readable) "defaultId" else "0"
    private val states: String = if (readable) "states" else "1"
    private val allowCircularSwiping: String = if (readable) "allowCircularSwiping" else "2"
    private val defaultStateTransitionDuration: String =
        if (readable) "defaultStateTransitionDuration" else "3"

    fun serialize(input: OverlayStatesData): JsonObjectWrapper =
        bridge.createJsonObjectWrapper { objectWrapper ->
            objectWrapper[defaultId] = overlayStateIdSerializer.serialize(input.defaultId)
            objectWrapper[states] = bridge.createJsonArrayWrapper { arrayWrapper ->
                input.states.forEach {
                    arrayWrapper.add(overlayStateSerializer.serialize(it))
                }
            }
            objectWrapper[allowCircularSwiping] = input.allowCircularSwiping
            objectWrapper[defaultStateTransitionDuration] = input.defaultStateTransitionDuration
        }

    /**
     * Every key is required, and !! throws if one is absent. The flag and the duration are passed
     * by position, so they depend on the parameter order of the OverlayStatesData constructor.
     */
    fun deserialize(input: JsonObjectWrapper): OverlayStatesData = OverlayStatesData(
        defaultId = overlayStateIdSerializer.deserialize(input[defaultId]!!.asString),
        states = input[states]!!.asJsonArray.map {
            overlayStateSerializer.deserialize(it.asJsonObject)
        },
        input[allowCircularSwiping]!!.asBoolean,
        input[defaultStateTransitionDuration]!!.asLong
    )

}
