/*
 * Routes a click to an ActionHandler by a kind code fixed at construction, passing either the
 * whole ActionItem or one of its values.
 */
package unnamed;

import android.view.View;

import app.actions.ActionItem;
import app.rewards.items.ActionHandler;

public final class ActionClickListener implements View.OnClickListener {
	/**
	 * Kinds 0, 2 and 9 open mainValue, kinds 3, 5 and 6 open altValue, kinds 4, 7 and 8 open
	 * extraValue, and kind 1 selects the item; any other value makes onClick throw a
	 * NullPointerException.
	 */
	public final int kind;
	public final Object target;
	public final Object item;

	/**
	 * The target must be an ActionHandler and the item an ActionItem, or the casts in onClick fail
	 * with a ClassCastException.
	 */
	public ActionClickListener(int selector, Object target, Object item) {
		this.kind = selector;
		this.target = target;
		this.item = item;
	}

	@Override
	public final void onClick(View view) {
		switch (this.kind) {
			case 0:
				((ActionHandler) this.target).open(((ActionItem) this.item).mainValue);
				break;
			case 1:
				((ActionHandler) this.target).select((ActionItem) this.item);
				break;
			case 2:
				((ActionHandler) this.target).open(((ActionItem) this.item).mainValue);
				break;
			case 3:
				((ActionHandler) this.target).open(((ActionItem) this.item).altValue);
				break;
			case 4:
				((ActionHandler) this.target).open(((ActionItem) this.item).extraValue);
				break;
			case 5:
				((ActionHandler) this.target).open(((ActionItem) this.item).altValue);
				break;
			case 6:
				((ActionHandler) this.target).open(((ActionItem) this.item).altValue);
				break;
			case 7:
				((ActionHandler) this.target).open(((ActionItem) this.item).extraValue);
				break;
			case 8:
				((ActionHandler) this.target).open(((ActionItem) this.item).extraValue);
				break;
			case 9:
				((ActionHandler) this.target).open(((ActionItem) this.item).mainValue);
				break;
			default:
				throw null;
		}
	}
}
