/*
 * Hosts the selfie camera for one participant, whose external id arrives through start(). onCreate
 * reads that id and either shows SelfieCameraFragment at once, when camera and storage permissions
 * are already held, or requests permissions. The permission result closes the activity unless
 * camera, write storage and read storage were all granted; on success it only raises
 * shouldLoadCameraFragment, and onResume then performs the fragment swap once. toggleFullScreen
 * switches the window between fullscreen and a normal coloured status bar.
 */
package com.dornevik.eventapp.selfies;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.dornevik.eventapp.R;
import com.dornevik.eventapp.activities.BaseActivity;
import com.dornevik.eventapp.selfies.fragments.SelfieCameraFragment;

import nl.sybelix.common.util.PermissionsManager;

import timber.log.Timber;

public class SelfieActivity extends BaseActivity {

	/**
	 * The same key is used to write the extra in start() and to read it in onCreate.
	 */
	private static final String ARG_EXTERNALID = "externalID";

	private boolean shouldLoadCameraFragment = false;

	/**
	 * Use this factory method to start SelfieActivity with externalid
	 * The camera will know which athlete belongs to the selfie.
	 *
	 * @param externalId The externalId from returned registration object.
	 */
	public static void start(@NonNull Context context, String externalId) {
		Intent launchActivity = new Intent(context, SelfieActivity.class);
		launchActivity.putExtra(ARG_EXTERNALID, externalId);
		context.startActivity(launchActivity);
	}

	private String externalID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selfie);

		Bundle bundle = getIntent().getExtras();
		// Without extras externalID stays null and is handed to the fragment as null.
		if (bundle != null)
			externalID = getIntent().getExtras().getString(ARG_EXTERNALID);

		// Check for permissions
		if(PermissionsManager.hasCameraPermissions(this) && PermissionsManager.hasStoragePermissions(this)) {
			loadCameraFragment();
		}
		else {
			PermissionsManager.requestCameraPermissions(this);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		boolean requestCamera = false;
		boolean requestWriteStorage = false;
		boolean requestReadStorage = false;

		// permissions[i] and grantResults[i] describe the same request, so both arrays are walked
		// by one index.
		for(int i = 0 ; i < permissions.length ; i++) {
			String permission = permissions[i];
			int grantResult = grantResults[i];

			if (permission.equals(Manifest.permission.CAMERA) && grantResult == PackageManager.PERMISSION_GRANTED) {
				requestCamera = true;
			} else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResult == PackageManager.PERMISSION_GRANTED) {
				requestWriteStorage = true;
			} else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResult == PackageManager.PERMISSION_GRANTED) {
				requestReadStorage = true;
			}
		}
		// Any of the three missing or denied ends the screen, e.g. camera granted but read storage
		// denied, or empty arrays from a cancelled request, all leave a flag false and call
		// finish.
		if (!requestCamera || !requestWriteStorage || !requestReadStorage) {
			PermissionsManager.resetAskingForPermissions();
			this.finish();
		}
		else {
			this.shouldLoadCameraFragment = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.shouldLoadCameraFragment) {
			loadCameraFragment();
			// Clearing the flag stops later resumes from replacing the fragment again.
			this.shouldLoadCameraFragment = false;
		}
	}

	public void loadCameraFragment() {

		if (externalID != null)
			Timber.i("Starting camera for participant %s", externalID);

		replaceFragment(R.id.selfieFragmentContainer,
				SelfieCameraFragment.Companion.newInstance(-1, externalID),
				false);
	}

	//region Fullscreen action

	/**
	 * Set the state of full screen mode.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void toggleFullScreen(boolean show) {

		// Set fullscreen
		if (!show) {
			// Leaving fullscreen clears the flag, restores status bar drawing and colour, resets
			// all system UI visibility flags to 0 and invalidates the content view so it lays out
			// again.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// The system bar background flag and setStatusBarColor only exist from Lollipop on,
			// hence the version check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
			}
			getWindow().getDecorView().setSystemUiVisibility(0);

			getWindow().getDecorView().findViewById(android.R.id.content).invalidate();
		} else {
			// Entering fullscreen sets only the fullscreen flag; the status bar colour set earlier
			// is left as is.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	//endregion

}
