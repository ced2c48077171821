/*
 * Runs the wizard's profile photo step: the user picks an image from storage or takes one with the
 * camera, the image is cropped to a square, saved as the claim photo, shown as a circle and
 * uploaded. The camera and gallery paths first ask for missing permissions and retry from
 * onRequestPermissionsResult. Successful activity results go to the cropper and then to
 * handleCroppedPhoto, which stores the URI in BibClaimSettings before starting the upload. When
 * the view opens it shows a saved photo, or else a stored Facebook picture, which skips the
 * cropper. The camera path relies on createImageFile having recorded currentPhotoPath before the
 * capture starts.
 */
package com.dornevik.eventapp.livetracking.bibclaim.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.button.MaterialButton
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimSettings
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimStep
import com.dornevik.eventapp.livetracking.bibclaim.base.BibClaimBaseFragment
import com.dornevik.eventapp.util.cropper.CropImage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import nl.jalnedex.core.settings.Prefs
import nl.sybelix.common.AnalyticsWrapper
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import timber.log.Timber

class BibClaimPhotoFragment : BibClaimBaseFragment() {
    
    /**
     * Request codes that send permission and activity results back to the matching branch in
     * onRequestPermissionsResult and onActivityResult.
     */
    private val REQUEST_STORAGE_PERMISSIONS = 9
    private val REQUEST_CAMERA_PERMISSIONS = 10
    private val TAKE_PHOTO_FOR_AVATAR = 11
    private val PICK_PHOTO_FOR_AVATAR = 12

    /**
     * Set by createImageFile(false). The camera writes to this file, and the capture result reads
     * the image from here rather than from the returned Intent.
     */
    private var currentPhotoPath: Uri? = null

    private var croppedPhotoPath: Uri? = null

    /**
     * Kept so that onStop can cancel an upload that is still in flight.
     */
    private var uploadPhotoDisposable: Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.race_onboarding_photo, null)

        // Tells the base fragment which wizard step is showing, using the enum's page index (4
        // here).
        setStep(BibClaimStep.ProfilePhoto.value)
        setToolbar(root.findViewById(R.id.race_onboarding_toolbar))
        AnalyticsWrapper.reportStartScreen(context, "Bib claim - profile photo")

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A previously saved photo takes priority. The Facebook picture is used only when none has
        // been saved, and once it is saved, later visits take this first branch.
        if (BibClaimSettings.getPhotoUri() != null) {
            Glide.with(context!!)
                .load(BibClaimSettings.getPhotoUri())
                .apply(RequestOptions.circleCropTransform())
                .into(requireView().findViewById<ImageView>(R.id.bibClaimPhotoPreview));
        } else if (Prefs.getString("facebookProfilePic", null) != null) {
            handleFacebookProfilePic()
        }

        requireView().findViewById<LinearLayout>(R.id.bibClaimPickPhoto).setOnClickListener {
            AnalyticsWrapper.sendButtonPressEvent(context, "add_photo ")
            pickPhoto()
        }

        requireView().findViewById<LinearLayout>(R.id.bibClaimMakePhoto).setOnClickListener{
            AnalyticsWrapper.sendButtonPressEvent(context, "take_photo ")
            dispatchTakePictureIntent()
        }

        requireView().findViewById<MaterialButton>(R.id.bibClaimPhotoDoneButton).setOnClickListener {  tryGoToNextScreen() }
    }

    /**
     * Downloads the stored Facebook picture as a Bitmap and writes it as a full-quality JPEG to a
     * new file, without going through the cropper. That file then follows the same save, preview
     * and upload path as a cropped photo.
     */
    private fun handleFacebookProfilePic() {
        Glide.with(context!!)
            .asBitmap()
            .load(Uri.parse(Prefs.getString("facebookProfilePic", null)))
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    var photoFile: File? = null

                    try {
                        photoFile = createImageFile(false)
                    } catch (ex: IOException) {
                        Timber.e(ex)
                    }

                    // If the file could not be created, photoFile is still null, so the stream
                    // constructor throws and this catch logs it. In that case nothing is saved or
                    // uploaded.
                    try {
                        val out = FileOutputStream(photoFile)
                        resource.compress(Bitmap.CompressFormat.JPEG, 100, out)
                        out.close()
                        handleCroppedPhoto(Uri.fromFile(photoFile))
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
            })
    }

    override fun onStop() {
        super.onStop()

        // Disposing cancels a pending upload, so neither of its callbacks runs against views that
        // may be gone.
        uploadPhotoDisposable?.dispose()
    }

    fun pickPhoto() {
        // Only the read permission is checked, but both read and write are requested. Once read is
        // granted, the system picker opens for any image type.
        if (ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_DENIED
        ) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), REQUEST_STORAGE_PERMISSIONS
            )
        } else {
            val getIntent = Intent(Intent.ACTION_GET_CONTENT)
            getIntent.type = "image/*"
            startActivityForResult(getIntent, PICK_PHOTO_FOR_AVATAR)
        }
    }

    private fun dispatchTakePictureIntent() {

        // Only the camera permission decides whether to ask; the storage permissions are requested
        // along with it.
        if (ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_DENIED
        ) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), REQUEST_CAMERA_PERMISSIONS
            )
        } else {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(activity!!.packageManager) != null) {
                // Create the File where the photo should go
                var photoFile: File? = null
                try {
                    photoFile = createImageFile(false)
                } catch (ex: IOException) {
                    Timber.e(ex)
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {

                    // The authority must match a FileProvider declared for this app. The content
                    // URI lets the camera app write into this app's pictures directory.
                    val photoURI = FileProvider.getUriForFile(
                        context!!,
                        EventApp.getApp().applicationContext.packageName + ".selfies.helpers.SelfieFileProvider",
                        photoFile
                    )
                    // The camera saves the full image to this URI instead of returning it, which
                    // is why the result handler reads currentPhotoPath.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)

                    startActivityForResult(takePictureIntent, TAKE_PHOTO_FOR_AVATAR)
                }
            }
        }
    }

    private fun handleSelectedOrTakenImage(imageUri: Uri?) {
        // Launches the cropper with a fixed 1:1 ratio. Starting it with this fragment sends its
        // result to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri)
            .setAspectRatio(1, 1)
            .start(context!!, this)
    }

    private fun handleCroppedPhoto(uri: Uri?) {
        if (uri != null) {
            // Saved before the upload starts, so the preview shown on returning to this screen
            // does not depend on the upload succeeding.
            BibClaimSettings.savePhotoUri(uri)

            Glide.with(context!!)
                .load(uri)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.circleCropTransform())
                .into(requireView().findViewById<ImageView>(R.id.bibClaimPhotoPreview));

            uploadProfilePhoto(uri)
        }
    }

    private fun uploadProfilePhoto(uri: Uri) {
        requireView().findViewById<LinearLayout>(R.id.bibClaimLoadingContainer).visibility = View.VISIBLE

        // Reads the bytes straight from uri.path, so this relies on the URI naming a local file
        // rather than a content URI.
        val file = File(uri.path)
        val body = RequestBody.create(MediaType.parse("image/jpg"), file)
        val requestFile = MultipartBody.Part.createFormData("picture", file.name, body)
        // Sends the image as the multipart field "picture" for the current event and the
        // listener's external id, which must be non-null or this throws. The work runs on the IO
        // scheduler and the callbacks on the main thread, so they can touch views.
        uploadPhotoDisposable = EventApiClient.getLiveService().uploadProfilePicture(EventApp.getApp().eventId, bibClaimListener.getExternalId()!!, requestFile)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Success and failure both only hide the loading overlay; no message is shown
                // either way.
                requireView().findViewById<LinearLayout>(R.id.bibClaimLoadingContainer).visibility = View.GONE
            }, {
                requireView().findViewById<LinearLayout>(R.id.bibClaimLoadingContainer).visibility = View.GONE
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICK_PHOTO_FOR_AVATAR && resultCode == Activity.RESULT_OK) {
            // A pick result without an Intent returns early. Otherwise its data URI may still be
            // null and is passed on unchanged.
            handleSelectedOrTakenImage((data ?: return).data)
        } else if (requestCode == TAKE_PHOTO_FOR_AVATAR && resultCode == Activity.RESULT_OK) {
            // The camera result is read from the file that was prepared before launch.
            handleSelectedOrTakenImage(currentPhotoPath)
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            // A cancelled crop matches neither branch and is ignored, leaving the previous photo
            // in place.
            when (resultCode) {
                Activity.RESULT_OK -> {
                    handleCroppedPhoto(result.uri)
                }
                CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> {
                    Timber.e(result.error)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CAMERA_PERMISSIONS ) {
            // Taking a photo is retried only when the camera permission itself was granted.
            if(permissions.indexOf(Manifest.permission.CAMERA).let { it >= 0 && grantResults[it] == PackageManager.PERMISSION_GRANTED }) dispatchTakePictureIntent()
        } else if (requestCode == REQUEST_STORAGE_PERMISSIONS) {
            // Any granted permission in the result triggers a retry; pickPhoto then checks the
            // read permission again itself.
            if(grantResults.contains(PackageManager.PERMISSION_GRANTED)) pickPhoto()
        }
    }

    private fun createImageFile(isCroppedPath: Boolean): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // createTempFile inserts random characters between prefix and suffix, so two calls within
        // the same second still get different files. The prefix ends in an underscore, followed by
        // "cropped" only when isCroppedPath is true.
        val image = File.createTempFile(
            "JPEG_${timeStamp}_${if (isCroppedPath) "cropped" else ""}", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        )

        // Records the new file's URI in the field that matches the flag, replacing any earlier
        // value.
        if (isCroppedPath)
            croppedPhotoPath = Uri.fromFile(image)
        else
            currentPhotoPath = Uri.fromFile(image)

        return image
    }

    /**
     * The photo is the wizard's last step, so Done ends the wizard instead of moving to another
     * page, whether or not a photo was chosen or uploaded.
     */
    override fun tryGoToNextScreen() {
        bibClaimListener.finishWizard()
    }
}
