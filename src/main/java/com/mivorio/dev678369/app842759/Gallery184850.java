/*
 * Shows a list or grid of photos stored under the app's assets, opens a tapped photo in a detail
 * screen, and offers a long-press menu to share a photo or set it as wallpaper. onCreate builds
 * the RecyclerView and its PhotoAdapter, and each ThumbnailHolder reports taps through
 * ItemClickListener.openPhoto and builds the context menu with the adapter position as the item
 * id. Setting a wallpaper first checks the storage permission and keeps the position in
 * pendingPosition for onRequestPermissionsResult. It then either streams the asset to
 * WallpaperManager or copies it into the public Pictures folder, registers it with MediaStore and
 * offers an ATTACH_DATA chooser. The wallpaperPending flag is shared with WallpaperReceiver, which
 * shows a success toast when the next wallpaper change broadcast arrives.
 */
package com.mivorio.dev678369.app842759;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery184850 extends MivorioActivity implements ItemClickListener {

    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means the settings have not been read yet, so onCreate loads them only on the first pass.
     */
    int settingsValue  = -1;

        private int selectedIndex = -1;
    /**
     * Holds the photo position while the storage permission request is pending, so
     * onRequestPermissionsResult knows which photo to use.
     */
    private int pendingPosition;
    /**
     * Set to 2 before a permission request and matched against requestCode in
     * onRequestPermissionsResult.
     */
    int permissionRequestCode;

    /**
     * Static, so it is computed once when the class loads and is shared by every instance and by
     * ThumbnailHolder, which uses it to decide whether to add the wallpaper menu entry.
     */
    private static boolean wallpaperEnabled = !FeatureCheck.isWallpaperDisabled();
    private static boolean shareEnabled     = true;


    private static MivorioActivity.NavigationHelper activityHelper =
        new MivorioActivity.NavigationHelper();

    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared on failure or
     * by WallpaperReceiver. The chooser path does not set it, so no success toast appears there.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired, or
     * unregisterReceiver throws for a receiver that was never registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    @Override
    protected boolean isNavigationEnabled()
    {
        return activityHelper.isEnabled(this, "none");
    }

    @Override
    public String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getScreenName()
    {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitle()
    {
        return getString(R.string.Gallery184850_activity_title);
    }

    @Override
    protected void setContentLayout()
    {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isPremium()
    {
        return false;
    }

    @Override
    public void onCreate(final Bundle inState)
    {
        super.onCreate(inState);
        // Listens for the system wallpaper-changed broadcast, which WallpaperReceiver turns into a
        // success toast when wallpaperPending is set.
        this.registerReceiver(this.wallpaperReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        if (this.settingsValue == -1) {
            this.settingsValue = SettingsLoader.load(this);
        }

        setupActivity();

            recyclerView = findViewById(R.id.recycler);
            if (recyclerView != null) {
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                // Thumbnails are a third of the shorter screen side, then stretched to fill the row
                columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
                // Worked example on a 1000x1800 display: columnWidth = min(333, 600) = 333 and
                // columnCount = 1000 / 333 = 3. Because 3 < 3.003, the count goes up to 4, and the
                // final width is 1000 / 4 = 250. On 1080x1920 the division is exact, giving 3
                // columns of 360.
                columnCount = display.getWidth() / columnWidth;
                if (columnCount < display.getWidth() / (double)columnWidth) ++columnCount;
                columnWidth = display.getWidth() / columnCount;

                recyclerView.setHasFixedSize(true);
                // layoutMode is 1 by default, which gives a grid with columnCount columns. Any
                // other value falls back to a single-column list.
                switch (layoutMode) {
                    case 0:
                        layoutManager = new LinearLayoutManager(this);
                        break;

                    case 1:
                        layoutManager = new GridLayoutManager(this, columnCount);
                        break;

                    default:
                        layoutManager = new LinearLayoutManager(this);
                        break;
                }

                recyclerView.setLayoutManager(layoutManager);

                // The adapter gets the final columnWidth, which each ThumbnailHolder uses as the
                // square size of its thumbnail.
                adapter = new PhotoAdapter(this, columnWidth, this);

                // Spacing decoration is added only for the grid layout.
                if (layoutMode == 1) {
                    recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
                }

                recyclerView.setAdapter(adapter);
            }
            
        // The ad banner is set up after the list so it fills its own container in the same layout.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBanner.setup(this, contentAdLayout);
        }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop(); 
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }
    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void refreshAdLayout()
    {
        super.refreshAdLayout();
        // Rebuilds the banner in the content layout whenever the base class refreshes its ads.
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBanner.setup(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
        @Override
        public boolean onContextItemSelected(MenuItem item)
        {
        	Intent shareIntent = null;
        	
            // The item id carries the adapter position and the group id carries the action (1
            // wallpaper, 3 share), both set in ThumbnailHolder.onCreateContextMenu.
            final int position = item.getItemId();
            // getAdapterPosition gives NO_POSITION when the holder has no position, so no photo
            // can be acted on.
            if (position == RecyclerView.NO_POSITION) return super.onContextItemSelected(item);
            switch(item.getGroupId()) {
                case 1:
                    // When wallpaper is disabled, the selection still ends as handled through the
                    // final return true.
                    if (!wallpaperEnabled) break;
                    // The request code and position are stored before any request, because the
                    // answer arrives later in onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    pendingPosition = position;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an expanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel shares this listener and does nothing, so no
                                    // request is made.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery184850.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                    }
                                }
                            };
                            // Both buttons share one listener, and only the positive button leads
                            // to a request.
                            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener)
                                .setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                        }
                        else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    } else {
                        // Permission is already granted, so the wallpaper is set straight away
                        // without going through the callback.
                        setWallpaper(position);
                    }
                    break;

                case 2:
                    // onCreateContextMenu only adds groups 1 and 3, so group 2 just consumes the
                    // selection without doing anything.
                    break;

                case 3:
                    if (!shareEnabled) break;
                    shareIntent = null;
                    if (shareEnabled) {
                        final Intent sendIntent = new Intent("android.intent.action.SEND");
                        sendIntent.setType("image/jpeg");
                        final String photoPath = getPhotoPath(position);
                        if (photoPath != "") {
                            // The stream Uri is the provider authority followed by the asset path,
                            // for example ".../FileAssetProvider/Gallery184850/gallery_0/a.jpg".
                            // If the path is empty, no chooser is started but the selection is
                            // still reported as handled.
                            sendIntent.putExtra("android.intent.extra.STREAM",
                                Uri.parse("content://com.mivorio.dev678369.app842759.provider.FileAssetProvider/" + photoPath));
                            shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                    return true;

                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
                @Override
        public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
            // Only request code 2 is handled here. Any other code is passed to the superclass.
            switch (requestCode) {
                case 2:
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        // permission was granted!
                        setWallpaper(pendingPosition);

                    }
                    return;
                }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    /**
     * Maps a position to an asset path: entry "a.jpg" gives "Gallery184850/gallery_0/a.jpg", and
     * an empty entry gives "". The position indexes the array directly, so it must be within its
     * length or an ArrayIndexOutOfBoundsException is thrown.
     */
    private String getPhotoPath(final int position)
    {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery184850_photo_files);
        return !"".equals(photoFiles[position]) ? ("Gallery184850/gallery_0" + "/" + photoFiles[position]) : "";
    }

    /**
     * Chooses how to apply the wallpaper. Only below Gingerbread, and only when WallpaperHelper
     * reports no set-as support, is the asset streamed straight into WallpaperManager. Every other
     * case goes through chooseWallpaperApp.
     */
    private void setWallpaper(final int position)
    {
        if (!wallpaperEnabled) return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsSetAs()) {
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                try {
                    // The flag is raised before setStream so that the wallpaper-changed broadcast
                    // triggered by the call finds it set. It is lowered again if opening or
                    // streaming fails.
                    this.wallpaperPending = true;
                    InputStream ip = getResources().getAssets().open(photoPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(ip);
                    }
                    finally {
                        ip.close();
                    }
                }
                catch (IOException e) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        else {
            this.chooseWallpaperApp(position);
        }
    }

    /**
     * Copies the photo out of the assets, because another app cannot read an asset. It then looks
     * up or creates a MediaStore entry for the copy and asks the user to pick an app for
     * ATTACH_DATA.
     */
    private void chooseWallpaperApp(final int position)
    {
        if (!wallpaperEnabled) return;
        String photoPath = this.getPhotoPath(position);
        if (!"".equals(photoPath)) {
            Uri dataUri = copyPhotoToPictures(position, wallpaperEnabled);
            Uri mediaUri = getMediaUriForFile(this, new File(dataUri.getPath()));

            if (mediaUri != null) {
                Intent wallpaperIntent = new Intent("android.intent.action.ATTACH_DATA");
                wallpaperIntent.setDataAndType(mediaUri, "image/*");
                wallpaperIntent.putExtra("mimeType", "image/*");
                // The grant flags let the chosen app open the MediaStore content Uri.
                wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                // NEW_TASK is added so the chooser starts as its own task.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    this.startActivity(chooserIntent);
                }
                catch (ActivityNotFoundException e) {
                    // If no app handles ATTACH_DATA, the alternative offered by WallpaperHelper is
                    // tried first. Only without one is the asset streamed directly, using the same
                    // flag-and-toast handling as setWallpaper.
                    if (WallpaperHelper.hasAlternative()) {
                        WallpaperHelper.openAlternative(this);
                    }
                    else {
                    try {
                        photoPath = this.getPhotoPath(position);
                        if (!"".equals(photoPath)) {
                            try {
                                this.wallpaperPending = true;
                                InputStream ip = getResources().getAssets().open(photoPath);
                                try {
                                    WallpaperManager.getInstance(this).setStream(ip);
                                }
                                finally {
                                    ip.close();
                                }
                            }
                            catch (IOException e2) {
                                this.wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    catch (NullPointerException ex) {}}
                }
            }
        }
    }

    /**
     * Returns the content Uri of an existing MediaStore image row whose _data equals the file's
     * absolute path, for example row id 42 gives EXTERNAL_CONTENT_URI + "/42". With no match it
     * inserts a new row for an existing file and returns the inserted Uri, and for a missing file
     * it returns null. The cursor is closed on both query paths.
     */
    private static Uri getMediaUriForFile(final Context context, final File file) {
        final String filePath = file.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            final int fileID = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(fileID));
        }
        if (cursor != null) cursor.close();
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put("_data", filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

    /**
     * Copies a photo asset into a fixed subfolder of the public Pictures directory under a name
     * that does not clash, then asks the media scanner to index it. The wallpaper caller passes
     * true, so the copy is named "wallpaper" plus the asset's extension.
     */
    private Uri copyPhotoToPictures(final int position, final boolean forWallpaper)
    {
        Uri imageUri = null;
        String photoPath = getPhotoPath(position);
        if (photoPath != "" && (imageUri = Uri.parse(photoPath)) != null) {
            String imagePath;
            String baseName;
            String fileName = imageUri.getLastPathSegment();
            // The extension keeps its dot, so "sunset.jpg" gives ".jpg" and the wallpaper copy
            // becomes "wallpaper.jpg".
            String extension = fileName.substring(fileName.lastIndexOf("."));
            if (forWallpaper) {
                baseName = "wallpaper";
                if (fileName != null && !"".equals(fileName)) {
                    extension = fileName.substring(fileName.lastIndexOf("."));
                }
                else {
                    extension = ".jpg";
                }
            }
            else {
                baseName = "image";
                if (fileName == null || "".equals(fileName)) {
                    extension = ".jpg";
                }
                else {
                    baseName = fileName;
                }
            }
            // From Froyo on, the standard public Pictures directory is used. Older versions build
            // the same Pictures path under the external storage root.
            File appDir = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? 
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Satanic Wallpaper") : 
                new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Satanic Wallpaper"));

            // The folder is created with any missing parents before a free name is searched for in
            // it.
            if (!appDir.exists()) appDir.mkdirs();

            String targetPath = appDir.getAbsolutePath();
            if (targetPath != null) {
                targetPath = uniqueFileName(targetPath, baseName, extension);
            }

            imageUri = null;
            if (targetPath != null) {
                imageUri = Uri.parse(targetPath);
            }
            imagePath = null;
            if (imageUri != null) {
                imagePath = imageUri.getPath();
            }
            File targetFile = (imagePath != null ? new File(imagePath) : null);

            if(targetFile != null) {
                try {
                    // The asset is opened through a file descriptor, and copyAssetToFile reads it
                    // with the descriptor's input stream.
                    AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
                    copyAssetToFile(afd, targetFile);

                    // Scan new file
                    Intent mscIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", imageUri);
                    sendBroadcast(mscIntent);
                }
                catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        // Returns null when the path is empty. If the copy fails, it shows the failure toast and
        // still returns the target Uri even though the file may be absent.
        return imageUri;
    }

    private static String uniqueFileName(final String path, final String prefix, final String postfix) {
        String filename = prefix + postfix;
        File file = new File(path, filename);
        int i = 0;
        while (file.exists()) {
            ++i;
            filename = prefix + i + postfix;
            file = new File(path, filename);
        }
        return "file://" + path + File.separator + filename;
    }

    /**
     * Streams the asset into the target file in 8 KB chunks, writing only the bytes each read
     * returns, until read gives -1. Failures are printed and rethrown to the caller, and the
     * finally block closes the input before the output.
     */
    private static void copyAssetToFile(final AssetFileDescriptor afd, final File target) throws IOException {
        InputStream ip = null;
        OutputStream op = null;
        try {
            final byte[] buffer = new byte[8192];
            ip = new BufferedInputStream(afd.createInputStream());
            op = new BufferedOutputStream(new FileOutputStream(target));
            int bytes;
            while ((bytes = ip.read(buffer)) != -1) {
                op.write(buffer, 0, bytes);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (ip != null) {
                    ip.close();
                }
                if (op != null) {
                    op.close();
                }
            }
            catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    /**
     * Opens the detail screen, loaded by class name, with the tapped position as "index_position".
     * CLEAR_TOP reuses an existing instance on the back stack. If the class cannot be found, the
     * tap does nothing.
     */
    @Override
    public final void openPhoto(final int position) {
        try {
            Intent intent = new Intent(this, Class.forName("com.mivorio.dev678369.app842759.Gallery184850_Content"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            Navigator.startActivity(this, intent);
        }
        catch (ClassNotFoundException e) {}
    }
    
    /**
     * Non-static inner class, so it can read and clear the activity's wallpaperPending flag. A
     * change broadcast while the flag is clear shows no toast.
     */
    final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (Gallery184850.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery184850.this.wallpaperPending = false;
            }
        }
    }



        /**
         * The column fields are computed in onCreate before the adapter is built. layoutMode
         * starts at 1, which selects the grid.
         */
        private int columnWidth = 0;
        private int columnCount = 0;
        private int layoutMode = 1;

    /**
     * Supplies one square thumbnail per entry of the photo index array. The array is read once in
     * the constructor, so getItemCount is fixed at its length, and images come from the shared
     * ImageCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        private ImageCache imageCache = null;
        Resources resources;
        int fileListResId = R.array.Gallery184850_photo_index_files;

        String[] photoFiles;
        private final LayoutInflater inflater;
        private int thumbnailSize;
        private ItemClickListener clickListener;

        public PhotoAdapter(final Context context, final int thumbSize, final ItemClickListener clickListener) {
            super();
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            // The file list comes from the photo index array, while getPhotoPath reads the photo
            // files array. The same adapter position is used for both.
            this.photoFiles = this.resources.getStringArray(fileListResId);
            this.thumbnailSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, this.thumbnailSize, this.clickListener);
        }

        @Override
        public final int getItemCount()
        {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
        {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

            if (thumbnailHolder == null || thumbnailHolder.thumbnail == null) return;
           
            // Builds the same asset path form that getPhotoPath returns for a position.
            final String source = "Gallery184850/gallery_0" + "/" + this.photoFiles[position];
            ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, source);
            // The tag is set to the source before the cache lookup. It is cleared only when the
            // cache returns a drawable at once; on a miss it stays set and the load task is handed
            // to the cache.
            thumbnailHolder.thumbnail.setTag(source);
            BitmapDrawable d = imageCache.getDrawable(source, task);
            if (d != null) {
                thumbnailHolder.thumbnail.setImageDrawable(d);
                thumbnailHolder.thumbnail.setTag(null);
            }
        }
        
        /**
         * Static holder. It reads the outer class's static flags and reports taps to the listener
         * by adapter position.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            private ItemClickListener listener;

                            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView, int thumbSize, ItemClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // The long-press menu is only registered when at least one menu action is enabled,
                // so otherwise a long press shows no menu.
                if (wallpaperEnabled || shareEnabled) {
                        itemView.setOnCreateContextMenuListener(this);
                }
                                    thumbnail = itemView.findViewById(R.id.thumbnail);
                    if (thumbnail != null) {
                        // The thumbnail is forced to a square of the width computed in onCreate,
                        // for example 250 x 250 px in a four-column grid.
                        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                        thumbnail.setLayoutParams(lp);
                    }
                            }



            @Override
            public final void onClick(View v) {
                if (this.listener != null) {
                    // The adapter position can be NO_POSITION if the holder is being rebound. It
                    // is passed on unchanged to openPhoto.
                    int position = this.getAdapterPosition();
                    this.listener.openPhoto(position);
                }
            }
            
                @Override
                public final void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position becomes the item id of each entry, and the group id (1 wallpaper, 3
                // share) selects the branch in onContextItemSelected.
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
                }
                }
    }

    }
