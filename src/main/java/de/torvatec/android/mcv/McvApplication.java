/*
 * Initializes the communication and component layers at process start. Outside debug mode it
 * installs a CrashHandler wrapping the previous default handler; in debug mode it loads
 * java.util.logging settings from the assets file logging.properties. It also holds an initialized
 * flag that other code sets and reads.
 */
package de.torvatec.android.mcv;

import android.app.Application;

import de.torvatec.android.common.util.L;
import de.torvatec.android.communicate.CommunicateInitializer;
import de.torvatec.android.remote.communication.setup.CommunicationSetup;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.LogManager;

public class McvApplication extends Application {

	/**
	 * Stays false until setInitialized is called; nothing in this class changes it.
	 */
	private boolean initialized = false;

	@Override
	public void onCreate() {
		super.onCreate();
		CommunicationSetup.getInstance(getApplicationContext()).initialize();
		com.robotoworks.mechanoid.Mechanoid.init(this);
		AppComponentHolder.init(this);

		CommunicateInitializer.initialize(getApplicationContext());

		// install own uncaught exception handler, wrapping the default one
		if (!L.isDebugMode()) {
			Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
			// The handler is captured before replacement so that CrashHandler receives the one
			// that was in place.
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, handler));
		}
		// load java.util.logging configuration from assets
		if (L.isDebugMode()) {
			InputStream inputStream = null;
			try {
				// If the file is missing or unreadable, only a warning is logged and the default
				// logging configuration stays in effect.
				inputStream = getAssets().open("logging.properties");
				LogManager.getLogManager().readConfiguration(inputStream);
				inputStream.close();
			} catch (IOException e) {
				L.warn(e.getMessage() + " logging.properties");
			} finally {
				// Closes the stream when an exception skipped the close in the try block; a second
				// close after success is harmless here.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		L.warn("onLowMemory in MCVApplication!");
	}

	/**
	 * Returns the initialized flag.
	 */
	public boolean getInitialized() {
		return this.initialized;
	}

	/**
	 * Sets the initialized flag.
	 * 
	 * @param initialized new value of the initialized flag
	 */
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

}
