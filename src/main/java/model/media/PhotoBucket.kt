/*
 * Groups photos under a bucket id, with a second title and a timestamp, and can be parceled after
 * the base fields. The marker id for the all-photos bucket is hidden behind getBucketId, which
 * equality, hashing and the parcel all go through.
 */
package model.media

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

class PhotoBucket : MediaItem {
    private var bucketId: String? = null
    var title2: String? = null
    val photos: MutableList<Photo> = ArrayList()
    var timestamp: Long = 0

    constructor() : super()

    /**
     * Reads timestamp, then bucket id, after the base fields, matching writeToParcel; photos and
     * title2 are not in the parcel, and the all-photos marker comes back as null.
     */
    constructor(parcel: Parcel) : super(parcel) {
        timestamp = parcel.readLong()
        bucketId = parcel.readString()
    }

    // The "all photos" pseudo bucket has no real id.
    fun getBucketId(): String? {
        return if (bucketId == "ALL_PHOTOS_BUCKET_ID") null else bucketId
    }

    fun setBucketId(bucketId: String?) {
        this.bucketId = bucketId
    }

    fun addPhoto(id: Int, name: String?, fileName: String?, size: Int, uri: String) {
        photos.add(Photo(id, name, fileName, size, uri))
    }

    fun addPhotos(photos: List<Photo>?) {
        // The list must not be null; the !! throws otherwise.
        this.photos.addAll(photos!!)
    }

    val displayName: String?
        get() = if (photos.isNotEmpty()) photos.get(0).path else title2 ?: ""

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj !is PhotoBucket) {
            return false
        }
        val o: PhotoBucket = obj
        // Buckets without a real id are equal only to themselves, so two all-photos buckets never
        // match; otherwise both id and title must agree.
        return !getBucketId().isNullOrBlank() && !o.getBucketId().isNullOrBlank()
                && TextUtils.equals(getBucketId(), o.getBucketId())
                && title == o.title
    }

    override fun hashCode(): Int {
        return if (TextUtils.isEmpty(getBucketId())) {
            if (!TextUtils.isEmpty(title)) title?.hashCode() ?: 0 else 0
        } else {
            val result: Int = getBucketId()?.hashCode() ?: 0
            if (TextUtils.isEmpty(title)) {
                result
            } else 31 * result + (title?.hashCode() ?: 0)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeLong(timestamp)
        dest.writeString(getBucketId())
    }

    override fun describeContents(): Int {
        return 0
    }

    class PhotoBucketCreator : Parcelable.Creator<PhotoBucket> {
        override fun createFromParcel(source: Parcel): PhotoBucket {
            return PhotoBucket(source)
        }

        override fun newArray(size: Int): Array<PhotoBucket?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhotoBucket> = PhotoBucketCreator()
    }
}
