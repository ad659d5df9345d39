/*
 * Binds ModifyAvatarActivity's views after inflation. It stores the required iv_avatar view in
 * ivAvatar and routes taps on tv_modify to onModifyClicked. reset clears ivAvatar again.
 */
package com.tordelix.collocation.views.account;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tordelix.collocation.R;

public class ModifyAvatarActivity$$ViewInjector<T extends ModifyAvatarActivity> implements ButterKnife.Injector<T> {
	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		target.ivAvatar = finder.castView(finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'"), R.id.iv_avatar, "field 'ivAvatar'");
		((View)finder.findRequiredView(source, R.id.tv_modify, "method 'onModifyClicked'")).setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onModifyClicked();
			}
		});
	}

	@Override
	public void reset(T target) {
		target.ivAvatar = null;
	}
}
