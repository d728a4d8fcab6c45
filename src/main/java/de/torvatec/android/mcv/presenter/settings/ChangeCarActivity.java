/*
 * Hosts the car selection fragment as the whole content. On first creation it adds a new fragment;
 * after recreation the fragment manager has restored it, so it is looked up instead of added
 * twice.
 */
package de.torvatec.android.mcv.presenter.settings;

import android.app.FragmentTransaction;
import android.os.Bundle;

import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.login.fragment.LoginCarSelectFragment;

public class ChangeCarActivity extends McvBaseActivity
{
	private LoginCarSelectFragment carSelectFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A saved state means the restored fragment is already attached to the content container.
		if (savedInstanceState != null)
		{
			carSelectFragment = (LoginCarSelectFragment) getFragmentManager().findFragmentById(android.R.id.content);
			return;
		}
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		carSelectFragment = new LoginCarSelectFragment();
		transaction.add(android.R.id.content, carSelectFragment);
		transaction.commit();
	}
}
