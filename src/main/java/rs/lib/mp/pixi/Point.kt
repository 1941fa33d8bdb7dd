/*
 * Defines a mutable point, a hit-test interface and touch events, and copies an object's size into
 * a point.
 */
package rs.lib.mp.pixi

import rs.lib.mp.event.Event

class Point(var x: Float = 0f, var y: Float = 0f)

interface HitTestable {
    fun hitTest(x: Float, y: Float): Boolean
}

class TouchEvent(type: String) : Event(type)

fun DisplayObject.measureSize(p: Point): Point {
    p.x = width
    p.y = height
    return p
}
