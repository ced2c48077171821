/*
 * Subclass of FileProvider with nothing added; used for selfie content URIs.
 */
package com.dornevik.eventapp.selfies.utils;

import androidx.core.content.FileProvider;

public class SelfieFileProvider extends FileProvider {
}
