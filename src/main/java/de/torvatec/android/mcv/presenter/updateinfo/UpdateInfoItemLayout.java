/*
 * A custom row that inflates a shared item layout into itself and shows one step of the update
 * chain: a type icon, text, a bullet, two connector lines and a last-update label. XML attributes,
 * read before inflation, decide which connectors start hidden and which icon is shown. Callers
 * then adjust the row through the public methods: grey it out, hide the second connector, or hide
 * or fill the label.
 */
package de.torvatec.android.mcv.presenter.updateinfo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.torvatec.android.mcv.AppResources;

public class UpdateInfoItemLayout extends RelativeLayout {
	private View firstConnection;
	private View secondConnection;
	private ImageView typeIcon;
	private TextView updateInfoText;
	private ImageView connectionBullet;
	private TextView lastUpdateLabel;

	/**
	 * Set only by readAttributes; with the one-argument constructor these stay false and 0, so
	 * both connectors start invisible and the icon is set from resource id 0.
	 */
	private boolean firstConnectionEnabled;
	private boolean secondConnectionEnabled;
	private int typeIconResId;

	public UpdateInfoItemLayout(Context context) {
		super(context);
		initViews(context);
	}

	public UpdateInfoItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must precede initViews, which applies the flags and icon id as it inflates.
		readAttributes(context, attrs);
		initViews(context);
	}

	public UpdateInfoItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		initViews(context);
	}

	private void initViews(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated views as children, so the findViewById calls
		// below search them.
		inflater.inflate(AppResources.LayoutIds.subhero_update_info_item, this);
		firstConnection = findViewById(AppResources.ViewIds.firstConnection);

		// The null checks let an item layout leave out any of these views without failing.
		if (firstConnection != null) {
			if (!firstConnectionEnabled) {
				firstConnection.setVisibility(View.INVISIBLE);
			}
		}

		secondConnection = findViewById(AppResources.ViewIds.secondConnection);

		if (secondConnection != null) {
			if (!secondConnectionEnabled) {
				secondConnection.setVisibility(View.INVISIBLE);
			}
		}

		typeIcon = (ImageView) findViewById(AppResources.ViewIds.updateInfoTypeIcon);

		if (typeIcon != null) {
			typeIcon.setImageResource(typeIconResId);
		}

		updateInfoText = (TextView) findViewById(AppResources.ViewIds.updateInfoText);

		connectionBullet = (ImageView) findViewById(AppResources.ViewIds.connectionBullet);

		lastUpdateLabel = (TextView) findViewById(AppResources.ViewIds.lastUpdateLabel);
	}

	private void readAttributes(final Context context, final AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, AppResources.StyleableIds.UpdateInfoItemLayout);

		// A missing attribute keeps the connector visible and falls back to the device icon.
		firstConnectionEnabled = a.getBoolean(AppResources.StyleableIds.UpdateInfoItemLayout_enableFirstConnection,
				true);
		secondConnectionEnabled = a.getBoolean(AppResources.StyleableIds.UpdateInfoItemLayout_enableSecondConnection,
				true);
		typeIconResId = a.getResourceId(AppResources.StyleableIds.UpdateInfoItemLayout_updateInfoTypeIconId,
				AppResources.DrawableIds.img_update_info_device);

		// The TypedArray must be recycled once its values are copied into fields.
		a.recycle();
	}

	/**
	 * Marks the row as not reached: it swaps the icon, greys the text and bullet, and hides both
	 * connectors and the label.
	 */
	public void setInactive(int iconResourceId) {
		if (typeIcon != null) {
			typeIcon.setImageResource(iconResourceId);
		}

		if (updateInfoText != null) {
			// Opaque ARGB grey: the alpha byte is FF and each colour channel is 99.
			updateInfoText.setTextColor(0xFF999999);
		}

		if (connectionBullet != null) {
			connectionBullet.setImageResource(AppResources.DrawableIds.ic_update_info_bullet_grey);
		}

		if (firstConnection != null) {
			firstConnection.setVisibility(View.INVISIBLE);
		}

		if (secondConnection != null) {
			secondConnection.setVisibility(View.INVISIBLE);
		}

		if (lastUpdateLabel != null) {
			lastUpdateLabel.setVisibility(View.INVISIBLE);
		}
	}

	public void hideSecondConnection() {
		// Requires the inflated layout to contain the second connection view.
		secondConnection.setVisibility(View.INVISIBLE);
	}

	public void hideLastUpdateLabel() {
		if (lastUpdateLabel != null) {
			lastUpdateLabel.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only sets the text; a label hidden earlier stays invisible.
	 */
	public void setLastUpdateText(String text) {
		if (lastUpdateLabel != null) {
			lastUpdateLabel.setText(text);
		}
	}
}
