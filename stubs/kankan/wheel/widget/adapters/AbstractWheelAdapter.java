/* Stand-in for the kankan wheel widget (not served): base of the app's wheel adapters. */
package kankan.wheel.widget.adapters;

public abstract class AbstractWheelAdapter implements WheelViewAdapter {
}
