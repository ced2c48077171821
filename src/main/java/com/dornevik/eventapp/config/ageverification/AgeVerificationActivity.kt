/*
 * Hosts the age verification flow: loads the top photo as background and the sponsor logo, or the
 * menu photo when no sponsor logo URL is set, then places the form fragment in the container.
 */
package com.dornevik.eventapp.config.ageverification

import android.os.Bundle
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.config.ConfigManager

import nl.sybelix.common.util.StringUtil

class AgeVerificationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.age_verification_activity)
        Glide.with(findViewById<ImageView>(R.id.background))
            .load(ConfigManager.eventConfigurationModel.Configuration.TopPhotoUrl).into(findViewById<ImageView>(R.id.background))
        if (StringUtil.isNotNullOrEmpty(ConfigManager.eventConfigurationModel.Configuration.SponsorLogoUrl)) {
            Glide.with(findViewById<ImageView>(R.id.sponsorLogo))
                .load(ConfigManager.eventConfigurationModel.Configuration.SponsorLogoUrl).into(findViewById<ImageView>(R.id.sponsorLogo))
        } else {
            Glide.with(findViewById<ImageView>(R.id.sponsorLogo))
                .load(ConfigManager.eventConfigurationModel.Configuration.MenuPhotoUrl).into(findViewById<ImageView>(R.id.sponsorLogo))
        }
        setTranslucentStatusFlag(true)
        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // already in the container.
        if (savedInstanceState == null) {
            loadFragment()
        }
    }

    private fun loadFragment() {
        replaceFragment(R.id.ageVerificationFragmentContainer, AgeFormFragment(), false)
    }

}

/**
 * Preference keys the form fragment writes for the birth date and the approval result.
 */
var AGE_VERIFICATION_DATE = "AgeVerificationDate"

@JvmField
var AGE_VERIFICATION_APPROVED = "AgeVerificationApproved"
