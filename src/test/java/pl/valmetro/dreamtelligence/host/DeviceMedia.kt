package pl.valmetro.dreamtelligence.host

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The host's part: a device's media store with a few alarm sounds, so that RingtoneManager finds ringtones
 * under Robolectric as it does on a phone. Each column asked for is answered from the row's id and title.
 */
class DeviceMedia : ContentProvider() {
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?,
                       sortOrder: String?): Cursor {
        val columns = projection ?: arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.TITLE)
        val cursor = MatrixCursor(columns)
        TITLES.forEachIndexed { index, title ->
            cursor.addRow(columns.map { column ->
                when {
                    column == MediaStore.MediaColumns._ID -> IDS[index]
                    column.startsWith("\"") -> column.trim('"')
                    else -> title
                }
            })
        }
        return cursor
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    companion object {
        val TITLES = listOf("Morning Bell", "Rooster", "Soft Chime")
        /** Each sound's row id in the phone's media database: not 1, 2, 3, as rows come and go there. */
        val IDS = listOf(12L, 2L, 23L)

        fun install() {
            Robolectric.setupContentProvider(DeviceMedia::class.java, MediaStore.AUTHORITY)
            // each sound plays as a 30-second file, as the phone's media player would
            ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(30_000, 0) }
        }
    }
}
