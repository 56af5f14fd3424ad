/*
 * Content provider that hands out read-only descriptors for files directly inside the app's cache
 * directory. openFile is the only working operation; the other overrides return null or 0.
 * onCreate builds the UriMatcher that openFile needs.
 */
package net.jaldavio.calclensthin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CachedFileProvider extends ContentProvider
{
    // A UriMatcher instance
    private UriMatcher uriMatcher;
    // the integer value that uriMatcher will return for the supported path:
    private static final int CacheAllFiles = 1;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public String getType(Uri uri)
    {
        // Null means callers get no MIME type from this provider.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public boolean onCreate()
    {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // add URI pattern for all files
        uriMatcher.addURI("net.jaldavio.calclensthin.provider", "*", CacheAllFiles);
        return true;
    }

    // called when someone tries to open(Uri)
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
    {
        ParcelFileDescriptor pfd;
        Log.v("CachedFileProvider - openFile", "Called with uri: '" + uri + "'." + uri.getLastPathSegment());
        switch (uriMatcher.match(uri))
        {
            case CacheAllFiles:
                File cacheDir = getContext().getCacheDir();
                String fname = cacheDir + File.separator + uri.getLastPathSegment();
                File file = new File(fname);
                // only files inside the cache directory may be opened
                try
                {
                    // Comparing canonical paths with a trailing separator rejects names like '..'
                    // that resolve to the cache directory or beyond; an IOException while
                    // resolving is reported the same way.
                    if (!file.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator))
                        throw new FileNotFoundException("Unsupported uri: " + uri.toString());
                }
                catch (IOException e)
                {
                    throw new FileNotFoundException("Unsupported uri: " + uri.toString());
                }
                // The mode argument is ignored, so every file opens read-only; open throws
                // FileNotFoundException for a missing file.
                pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                return (pfd);
            default:
                Log.v("CachedFileProvider - openFile", "Unsupported uri: '" + uri + "'.");
                throw new FileNotFoundException("Unsupported uri: " + uri.toString());
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }

}
