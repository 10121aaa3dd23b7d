/*
 * Stand-in for the kankan wheel widget (not served): told of a click on a shown item; on a cyclic
 * wheel the index may lie outside 0..count-1.
 */
package kankan.wheel.widget;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
