// Stand-in for the LoopView wheel-picker library (cn.lib.common.loopview): selection callback.
package cn.lib.common.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
