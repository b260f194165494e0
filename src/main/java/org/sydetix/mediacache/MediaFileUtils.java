/*
 * Static helpers that put media into per-account cache directories from MediaFileManager and
 * encrypt it in place, plus builders that turn a message's media payload into an LFile record.
 * Most writers follow one pattern: build the destination from a cache directory and the
 * hashFileName form of a key, skip or bail out if it already exists, copy, zip or re-encode the
 * bytes, then call encryptFile to swap the plaintext for ciphertext under the same name. Image and
 * thumbnail writers decode with BitmapFactory and re-encode as JPEG before that last step.
 * splitLongText separately cuts long text into chunks of at most 1000 characters.
 */
package org.sydetix.mediacache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.chat.display.MediaFileManager;

import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.cryptography.Base64Util;
import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.db.greendao.bean.LFile;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.event.FileUtils;
import org.sydetix.foundation.image.ImageSizeUtils;
import org.sydetix.foundation.image.ImageUtils;
import org.telegram.sgnet.SGMediaObject;

public class MediaFileUtils {

    /**
     * Writes into cache directory 4; category 4 keeps hashName as the file name, and any other
     * category uses its hashFileName form. When isCompressFile is set, the source is zipped
     * straight into the destination and the zip is then encrypted; otherwise the source is copied
     * and encrypted. Exceptions from zipping propagate to the caller.
     */
    public static void importEncryptedFile(long accountId, String hashName, String sourcePath, String encryptKey, int category, boolean isCompressFile) throws Exception {
        String path = MediaFileManager.getInstance().getCachePath(accountId, 4);
        File file;
        if (4 == category) {
            file = new File(path, hashName);
        } else {
            file = new File(path, hashFileName(hashName));
        }
        // An existing destination ends the call, so a repeat import is a no-op and never replaces
        // an older file.
        if (file.exists()) return;

        File sourceFile = new File(sourcePath);
        if (isCompressFile) {
            zipFile(file.getPath(), sourceFile.getPath());
            encryptFile(file.getPath(), encryptKey);
        } else {
            FileUtils.copyFile(sourceFile, file);
            encryptFile(file.getPath(), encryptKey);
        }
    }

    /**
     * The entry name is parent plus "/" plus the file name; zipFile passes the file's own name as
     * parent, so "a.mp4" is stored as "a.mp4/a.mp4". The data is streamed through a 1024-byte
     * buffer, and the entry is finished by the later close of the ZipOutputStream.
     */
    private static void addFileToZip(File file, String parent, ZipOutputStream zout) throws Exception {
        byte[] buffer = new byte[1024];
        FileInputStream fis = new FileInputStream(file);
        ZipEntry zipEntry = new ZipEntry(parent + "/" + file.getName());
        zout.putNextEntry(zipEntry);
        int len;
        while ((len = fis.read(buffer)) != -1) {
            zout.write(buffer, 0, len);
        }
        fis.close();
    }

    /**
     * The destination path comes from MediaFileManager.getCacheFilePath for directory 4, and the
     * boolean is copyEncrypted's result.
     */
    public static boolean copyToStorage(String sourcePath, long accountId, String hashName, String encryptKey) {
        String path = MediaFileManager.getInstance().getCacheFilePath(accountId, 4, hashName);
        return copyEncrypted(sourcePath, path, encryptKey);
    }

    /**
     * The boolean from copyEncrypted is dropped; this catch covers failures outside it, such as
     * building the File from path and hashName.
     */
    public static void copyEncryptedQuietly(String sourcePath, String path, String hashName, String encryptKey) {
        try {
            copyEncrypted(sourcePath, new File(path, hashName).getAbsolutePath(), encryptKey);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false without writing when the source is missing or the destination already exists,
     * and also on any exception, which is printed and swallowed. It returns true only after the
     * byte copy and encryptFile have both run.
     */
    private static boolean copyEncrypted(String sourcePath, String path, String encryptKey) {
        FileInputStream is = null;
        FileOutputStream fos = null;
        try {
            File sourceFile = new File(sourcePath);
            if (!sourceFile.exists()) return false;
            File destFile = new File(path);
            if (destFile.exists()) return false;
            is = new FileInputStream(sourceFile);
            fos = new FileOutputStream(destFile);

            // transferFrom copies up to the source channel's size in bytes into the destination,
            // starting at position 0.
            fos.getChannel().transferFrom(is.getChannel(), 0, is.getChannel().size());
            encryptFile(path, encryptKey);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The hashed name is appended to the directory string of cache directory 0 with no separator
     * added, unlike the File(parent, child) form used in importEncryptedFile. The copy's result is
     * not checked; if no destination was created, encryptFile finds no file and does nothing.
     */
    public static void saveEncryptedFile(long accountId, String hashName, String sourcePath, String encryptKey) {
        String dir = MediaFileManager.getInstance().getCachePath(accountId, 0);
        File destFile = new File(dir + hashFileName(hashName));
        if (destFile.exists()) return;
        File file = new File(sourcePath);
        FileUtils.copyFile(file, destFile);
        encryptFile(destFile.getPath(), encryptKey);
    }

    /**
     * Cache directory 1; an existing destination whose length equals the source's counts as
     * already cached and returns true, otherwise it is deleted and copied again. Encryption runs
     * only when the copy reports success, and that success is what the method returns.
     */
    public static boolean cacheFile(long accountId, String hashName, String sourcePath, String encryptKey) {
        String path = MediaFileManager.getInstance().getCachePath(accountId, 1);
        File sourceFile = new File(sourcePath);
        File destFile = new File(path + hashFileName(hashName));
        if (destFile.exists()) {
            if (sourceFile.length() == destFile.length()) return true;
            destFile.delete();
        }
        boolean success = FileUtils.copyFile(sourceFile, destFile);
        if (success) encryptFile(destFile.getPath(), encryptKey);
        return success;
    }

    /**
     * Same as copyToStorage but the path is cache directory 3 joined directly with the hashed
     * name.
     */
    public static boolean copyToDirectory(String sourcePath, long accountId, String hashName, String encryptKey) {
        String path = MediaFileManager.getInstance().getCachePath(accountId, 3);
        path += hashFileName(hashName);
        return copyEncrypted(sourcePath, path, encryptKey);
    }

    /**
     * Each to*File builder copies the message's localId, dialogId and burnAfterReadingFlag, stamps
     * createTime with the current time and sets a fixed category; the audio builder uses category
     * 2 and stores the audio object key as smallKey with no originalKey.
     */
    public static LFile toAudioFile(LMessage message, SGMediaObject.Audio audio) {
        LFile audioFile = new LFile();
        audioFile.msgLocalId = message.localId;
        audioFile.dialogId = message.dialogId;
        audioFile.category = 2;
        audioFile.smallKey = audio.audioObjectKey;
        audioFile.createTime = System.currentTimeMillis();
        audioFile.encryptKey = audio.encryptKey;
        audioFile.burnAfterReadingFlag = message.burnAfterReadingFlag;
        return audioFile;
    }

    /**
     * Category 6; only the message-linking fields are filled, with no keys or encryptKey.
     */
    public static LFile toChatRecordFile(LMessage message, SGMediaObject.ChatRecord record) {
        LFile chatRecordFile = new LFile();
        chatRecordFile.msgLocalId = message.localId;
        chatRecordFile.dialogId = message.dialogId;
        chatRecordFile.category = 6;
        chatRecordFile.createTime = System.currentTimeMillis();
        chatRecordFile.burnAfterReadingFlag = message.burnAfterReadingFlag;
        return chatRecordFile;
    }

    /**
     * Category 8; the file key goes to originalKey and no smallKey is set.
     */
    public static LFile toDocumentFile(LMessage message, SGMediaObject.File MediaFile) {
        LFile file = new LFile();
        file.msgLocalId = message.localId;
        file.dialogId = message.dialogId;
        file.category = 8;
        file.originalKey = MediaFile.fileKey;
        file.encryptKey = MediaFile.encryptKey;
        file.createTime = System.currentTimeMillis();
        file.burnAfterReadingFlag = message.burnAfterReadingFlag;
        return file;
    }

    /**
     * Undecodable bytes return without creating a file. The bitmap is written to fullname as JPEG
     * at quality 80, replacing any existing file, and is encrypted only when encrypt is non-empty,
     * so an empty key leaves a plaintext JPEG. Exceptions are printed and swallowed.
     */
    public static void saveBitmapAsJpeg(byte[] bytes, String fullname, String encrypt) {
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) return;
            File file = new File(fullname);
            FileOutputStream jpegStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpegStream);
            jpegStream.flush();
            jpegStream.close();
            bitmap.recycle();
            if (!TextUtils.isEmpty(encrypt)) {
                encryptFile(fullname, encrypt);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Category 9; original key, extension and encryptKey come from the GIF payload, without a
     * smallKey.
     */
    public static LFile toGifFile(LMessage message, SGMediaObject.GifImage GifImage) {
        LFile gifFile = new LFile();
        gifFile.msgLocalId = message.localId;
        gifFile.dialogId = message.dialogId;
        gifFile.category = 9;
        gifFile.originalKey = GifImage.originalObjectKey;
        gifFile.createTime = System.currentTimeMillis();
        gifFile.extension = GifImage.extension;
        gifFile.encryptKey = GifImage.encryptKey;
        gifFile.burnAfterReadingFlag = message.burnAfterReadingFlag;
        return gifFile;
    }

    /**
     * Category 1; stores both the original and the thumbnail object key, plus extension and
     * encryptKey.
     */
    public static LFile toImageFile(LMessage message, SGMediaObject.Image Image) {
        LFile imageFile = new LFile();
        imageFile.msgLocalId = message.localId;
        imageFile.dialogId = message.dialogId;
        imageFile.category = 1;
        imageFile.originalKey = Image.originalObjectKey;
        imageFile.smallKey = Image.thumbnailObjectKey;
        imageFile.createTime = System.currentTimeMillis();
        imageFile.extension = Image.extension;
        imageFile.encryptKey = Image.encryptKey;
        imageFile.burnAfterReadingFlag = message.burnAfterReadingFlag;
        return imageFile;
    }

    /**
     * Category 5; only the map thumbnail key is kept, as smallKey.
     */
    public static LFile toLocationFile(LMessage message, SGMediaObject.Location location) {
        LFile locationFile = new LFile();
        locationFile.msgLocalId = message.localId;
        locationFile.dialogId = message.dialogId;
        locationFile.category = 5;
        locationFile.smallKey = location.thumbnailObjectKey;
        locationFile.createTime = System.currentTimeMillis();
        locationFile.encryptKey = location.encryptKey;
        locationFile.burnAfterReadingFlag = message.burnAfterReadingFlag;
        return locationFile;
    }

    /**
     * Category 10; smallKey and originalKey hold the payload's fixedUrl and url rather than object
     * keys, and no encryptKey is set.
     */
    public static LFile toThirdImageFile(LMessage message, SGMediaObject.ThirdImg ThirdImg) {
        LFile thirdImageFile = new LFile();
        thirdImageFile.msgLocalId = message.localId;
        thirdImageFile.dialogId = message.dialogId;
        thirdImageFile.category = 10;
        thirdImageFile.smallKey = ThirdImg.fixedUrl;
        thirdImageFile.originalKey = ThirdImg.url;
        thirdImageFile.createTime = System.currentTimeMillis();
        thirdImageFile.burnAfterReadingFlag = message.burnAfterReadingFlag;
        return thirdImageFile;
    }

    /**
     * Decodes twice: first only the bounds, to pick a sample size for a 320x480 thumbnail or a
     * 960x1440 full image, then the pixels at that size. The result is rotated by its EXIF angle,
     * written as JPEG, and encrypted. An existing destination, an undecodable image or any
     * exception ends the call without a new file.
     */
    public static void compressImage(String originalFilePath, String path, String hashName, String encryptKey, boolean isThumb) {
        try {
            File destFile = new File(path, hashName);
            if (destFile.exists()) return;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // In bounds-only mode the decode fills outWidth and outHeight without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            // content: URIs are read through the ContentResolver; anything else is treated as a
            // file path.
            if (originalFilePath.startsWith("content:")) {
                InputStream is = SGApplication.appContext.getContentResolver().openInputStream(Uri.parse(originalFilePath));
                BitmapFactory.decodeStream(is, null, options);
                if (is != null) is.close();
            } else {
                BitmapFactory.decodeFile(originalFilePath, options);
            }
            if (isThumb) {
                options.inSampleSize = ImageSizeUtils.calculateInSampleSize(options, 320, 480);
            } else {
                options.inSampleSize = ImageSizeUtils.calculateInSampleSize(options, 960, 1440);
            }
            // Must be cleared, or the second decode would again return no bitmap.
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            if (originalFilePath.startsWith("content:")) {
                // A fresh stream is opened because the first decode already consumed the previous
                // one.
                InputStream is = SGApplication.appContext.getContentResolver().openInputStream(Uri.parse(originalFilePath));
                bitmap = BitmapFactory.decodeStream(is, null, options);
                if (is != null) is.close();
            } else {
                bitmap = BitmapFactory.decodeFile(originalFilePath, options);
            }
            if (bitmap == null) return;
            int rotation = ImageUtils.getExifRotation(originalFilePath);
            // Only a positive angle triggers a rotation; 0 keeps the decoded bitmap as is.
            if (rotation > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                // The rotated copy replaces the original, which is recycled; a 90-degree turn of a
                // 960x720 bitmap yields 720x960.
                Bitmap tmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                bitmap = tmp;
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destFile));
            // Thumbnails are saved at JPEG quality 20, full images at 90.
            if (isThumb) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, bos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            }
            bos.flush();
            bos.close();
            bitmap.recycle();
            // Encryption runs after the stream is closed, so the cipher reads the complete JPEG.
            encryptFile(destFile.getPath(), encryptKey);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Category 4; the video object key is the originalKey and its thumbnail key the smallKey.
     */
    public static LFile toVideoFile(LMessage message, SGMediaObject.Video video) {
        LFile videoFile = new LFile();
        videoFile.msgLocalId = message.localId;
        videoFile.dialogId = message.dialogId;
        videoFile.category = 4;
        videoFile.originalKey = video.videoObjectKey;
        videoFile.smallKey = video.thumbnailObjectKey;
        videoFile.createTime = System.currentTimeMillis();
        videoFile.encryptKey = video.encryptKey;
        videoFile.burnAfterReadingFlag = message.burnAfterReadingFlag;
        return videoFile;
    }

    /**
     * Grabs a MINI_KIND frame and stores it in cache directory 1 under hashFileName(smallKey), as
     * a quality-20 encrypted JPEG. There is no existence check, so an existing thumbnail is
     * overwritten. A null frame or any exception leaves nothing written.
     */
    public static void saveVideoThumbnail(String videoFile, long accountId, String smallKey, String encryptKey) {
        try {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoFile, MediaStore.Video.Thumbnails.MINI_KIND);
            if (bitmap == null) return;
            String path = MediaFileManager.getInstance().getCachePath(accountId, 1);
            File destFile = new File(path, hashFileName(smallKey));
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, bos);
            bos.flush();
            bos.close();
            bitmap.recycle();
            encryptFile(destFile.getPath(), encryptKey);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a single-entry archive at zipFile; exceptions propagate to the caller.
     */
    public static void zipFile(String zipFile, String file) throws Exception {
        FileOutputStream fos = new FileOutputStream(zipFile);
        ZipOutputStream zos = new ZipOutputStream(fos);
        File srcFile = new File(file);
        addFileToZip(srcFile, srcFile.getName(), zos);
        zos.close();
        fos.close();
    }

    /**
     * Trims the text, then repeatedly takes 1000 characters. If the last '[' in that window sits
     * at index 995 to 999, the cut goes before it, so the bracketed token starts the next chunk.
     * With 2500 characters and a '[' at 997, the chunks are 997, 1000 and 503 characters long.
     * Text that is empty or only whitespace gives an empty list.
     */
    public static ArrayList<String> splitLongText(String text) {
        ArrayList<String> chunks = new ArrayList<String>();
        if (!TextUtils.isEmpty(text)) text = text.trim();
        while (text.length() > 1000) {
            String chunk = text.substring(0, 1000);
            // Break before a '[' found in the last few characters of the chunk
            int idx = chunk.lastIndexOf("[");
            // A '[' at index 0 falls under 995, so a chunk that begins with the bracket is taken
            // whole and the loop always advances.
            if (idx == -1 || idx < 995) {
                chunks.add(chunk);
                text = text.substring(1000);
            } else {
                chunks.add(text.substring(0, idx));
                text = text.substring(idx);
            }
        }
        if (!TextUtils.isEmpty(text)) chunks.add(text);
        return chunks;
    }

    /**
     * Delegates to AesUtil with the caller's key and IV.
     */
    public static String encryptContent(String original, String key, String iv) {
        return AesUtil.encrypt(original, key, iv);
    }

    /**
     * Missing files and empty keys are silently skipped, leaving the file in plaintext. The
     * ciphertext goes to the name plus "et" and is then renamed over the deleted original; the
     * results of delete and renameTo are not checked.
     */
    public static void encryptFile(String clearFile, String encryptKey) {
        File file = new File(clearFile);
        if (file.exists() && !TextUtils.isEmpty(encryptKey)) {
            // Encrypt into a temporary file, then replace the original with it
            File encryptFile = new File(clearFile + "et");
            IsaacCipher.encrypt(encryptKey, file, encryptFile);
            file.delete();
            encryptFile.renameTo(file);
        }
    }

    /**
     * Unlike encryptFile, the ciphertext goes to a separate destPath and the cleartext file stays;
     * the salt is passed to IsaacCipher.encryptAndAppendKey. It is skipped under the same
     * conditions.
     */
    public static void encryptFileAppendKey(String cleartext, String destPath, String encryptKey, byte[] salt) {
        File clearFile = new File(cleartext);
        if (clearFile.exists() && !TextUtils.isEmpty(encryptKey)) {
            IsaacCipher.encryptAndAppendKey(encryptKey, clearFile, new File(destPath), salt);
        }
    }

    /**
     * Delegates to Base64Util.encode, so writers that derive a cached name from the same key
     * through here agree on the file name.
     */
    public static String hashFileName(String fileName) {
        return Base64Util.encode(fileName);
    }
}
