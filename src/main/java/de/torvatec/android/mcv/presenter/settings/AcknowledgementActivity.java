/*
 * Shows third-party license text read from a bundled asset in a web view. onCreate sets the
 * layout, then the text is read whole and passed as HTML with a leading font tag so it renders in
 * white.
 */
package de.torvatec.android.mcv.presenter.settings;

import android.os.Bundle;
import android.webkit.WebView;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.McvBaseActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Activity which displays third-party license information.
 */
public class AcknowledgementActivity extends McvBaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(AppResources.LayoutIds.subhero_settings_acknowledgement);

		loadAcknowledgements();
	}

	private void loadAcknowledgements()
	{
		final WebView webView = (WebView) findViewById(AppResources.ViewIds.acknowledgementWebView);
		// A color of 0 is fully transparent, letting the layout background show through.
		webView.setBackgroundColor(0);
		webView.loadData("<font color='white'>" + readAcknowledgementsText(), "text/html", "UTF-8");
	}

	private String readAcknowledgementsText()
	{
		InputStream in = null;
		// Stays empty if opening or reading fails, so the view then shows only the font tag.
		String returnValue = "";
		try
		{
			in = getAssets().open("open_source_acknowledgements.txt");
			// The buffer is sized from available() and filled with one read; bytes are decoded
			// with the platform default charset.
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			in.close();
			returnValue = new String(buffer);
		}
		catch (IOException ex)
		{
			L.warn(ex);
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
			}
			catch (IOException e)
			{
				L.warn(e);
			}
		}
		return returnValue;
	}
}
