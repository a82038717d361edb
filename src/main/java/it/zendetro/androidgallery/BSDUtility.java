/*
 * Turns resource ids and base64 strings into drawables and bitmaps, and decides what a tapped
 * gallery item does. A clickable item goes to openFile. openFile writes the decoded bytes to the
 * configured working folder and hands them to another app through the configured FileProvider
 * authority. Otherwise, with a parent dialog, a BSDImageSwitcherDialogFragment opens at the tapped
 * index with the parent's settings copied over.
 */
package it.zendetro.androidgallery;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers of the gallery: images from resources and base64, and what a tap on an item does.
 */
public class BSDUtility {

    /**
     * Only lower-case entries; isImage lowercases its input, so "JPG" matches and a null extension
     * is never an image.
     */
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    public static Drawable getDrawableFromRes(int res, Context context) {
        return ContextCompat.getDrawable(context, res);
    }

    public static boolean isImage(String extension) {
        return extension != null && IMAGE_EXTENSIONS.contains(extension.toLowerCase());
    }

    public static Bitmap convertBase64IntoBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // Base64.decode throws IllegalArgumentException on malformed input, and BitmapFactory
        // returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * A file that is not an image is written to the working folder and opened with an app for its
     * type. An image tapped in a gallery dialog (parent) opens the switcher on that image.
     */
    public static void handleClickItem(FragmentActivity activity, BSDImage image, int index, BaseDialogFragment parent) {
        // A clickable item opens as a file even without a parent; a non-clickable item with a null
        // parent does nothing.
        if (image.isClickable()) {
            openFile(activity, image);
        } else if (parent != null) {
            BSDImageSwitcherDialogFragment switcher = new BSDImageSwitcherDialogFragment();
            Bundle args = new Bundle();
            // The tapped index travels as a fragment argument under the key from the index_extra
            // string resource.
            args.putInt(activity.getString(R.string.index_extra), index);
            switcher.setArguments(args);
            switcher.setGallery(parent.gallery);
            switcher.setTitleLayout(parent.titleLayout);
            switcher.setLightTheme(parent.lightTheme);
            switcher.setShowTitle(parent.showTitle);
            switcher.setSize(parent.width, parent.height);
            switcher.show(activity.getSupportFragmentManager(), "bsd_image_switcher");
        }
    }

    private static void openFile(FragmentActivity activity, BSDImage image) {
        BSDGalleryConfiguration configuration = BSDGalleryConfiguration.getInstance();
        String title = image.getImageTitle() != null ? image.getImageTitle() : "documento";
        File folder = new File(configuration.getWorkingDirectoryPath());
        // Characters other than letters, digits, dot, underscore and hyphen become underscores:
        // title "verbale 3/2" with extension pdf gives "verbale_3_2.pdf", and the same title
        // overwrites the same file.
        File file = new File(folder, title.replaceAll("[^A-Za-z0-9._-]", "_") + "." + image.getExtension());
        try {
            folder.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(Base64.decode(image.getBase64File(), Base64.DEFAULT));
            }
            // getUriForFile throws IllegalArgumentException when the folder is outside the
            // authority's paths, which the catch below reports as not openable.
            Uri uri = FileProvider.getUriForFile(activity, configuration.getFileProviderAuthority(), file);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(image.getExtension().toLowerCase());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mime != null ? mime : "*/*");
            // Without this flag the receiving app could not read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.bsd_file_non_apribile, Toast.LENGTH_LONG).show();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.bsd_nessuna_app, Toast.LENGTH_LONG).show();
        }
    }
}
