/*
 * Callback for a layout resize that carries a visibility flag.
 */
package cn.syrotor.imusic.widget;

public interface LayoutResizeListener {

	void resizeLayout(boolean visible);
}
