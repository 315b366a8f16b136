package com.ralsadex.gallery.data.faceclassify;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import app.memory.db.FaceClassifyDatabase;
import com.ralsadex.facenetlib.Facenet;
import com.ralsadex.gallery.data.item.MediaItem;
import com.ralsadex.gallery.utils.SmartAlbumLabels;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * One instance serves one media list. Nothing in this class sets cancelled back to false, so after
 * cancel() any later classify() call on the same instance stops early.
 */
public class FaceClassifier {

    private static final String TAG = "FaceClassifier";

    /**
     * Similarity a pair must strictly exceed in calcEdges to be linked; a pair scoring exactly 0.5
     * gets no edge.
     */
    private final double similarityThreshold = 0.5;
    /**
     * Number of unseen media items handed to extractEmbeddings per round; each round is followed
     * by a full re-cluster of every stored face.
     */
    private final int batchSize = 50;
    /**
     * Upper bound on unseen items processed in one classify() call; with 10000 items and batches
     * of 50, that is at most 200 rounds.
     */
    private final int maxFiles;
    /**
     * Directory under the app's private files area where saveThumbnail writes one cover PNG per
     * cluster label.
     */
    private final String coverDir;
    /**
     * Picks which edge group assignClusters relabels next, so the same data can give different
     * labels from one run to the next.
     */
    private Random random;
    /**
     * Held weakly so the classifier does not keep the context alive; classify() returns -1 once
     * the context has been collected.
     */
    private WeakReference<Context> contextRef;

    /**
     * Volatile so that a cancel() from another thread is seen by the loops that poll it.
     */
    volatile boolean cancelled = false; //whether to stop scanning in advance

    /**
     * Full media list given to the constructor. filterNewFiles narrows it to unseen items, while
     * saveFaceCrop and refreshEmbeddings look up items by id in this full list.
     */
    private List<MediaItem> mediaItems;
    /**
     * Set by classify(). saveFaceCrop uses it to delete the rows of files that have gone, so crops
     * are only saved after classify() has assigned it.
     */
    private FaceClassifyDatabase dbHelper;
    /**
     * Highest face id handed out so far. filterNewFiles seeds it with the stored maximum (or -1
     * for an empty table), and extractEmbeddings pre-increments it for every row it writes, so ids
     * stay unique across batches.
     */
    private int lastFaceId = -1;

    /**
     * Native detector and embedder, created lazily by extractEmbeddings or refreshEmbeddings and
     * freed by releaseFacenet. refreshEmbeddings frees it when it finishes, so the next extraction
     * creates it again.
     */
    private Facenet facenet = null;

    /**
     * One face row held in memory. clusterId holds the stored label for old faces, and a temporary
     * id for new faces until clusterFaces replaces it with the final label. bestFlag is 1 for a
     * cluster's chosen cover face.
     */
    static class FaceInfo {
        FaceInfo() {
            faceId = -1;
            mediaId = 0;
            clusterId = -1;
            bestFlag = -1;
            embedding = null;
            faceBox = null;
        }

        FaceInfo(int faceId, int mediaId, int clusterId, float embedding[], int bestFlag, FacePoseInfo box) {
            this.faceId = faceId;
            this.mediaId = mediaId;
            this.clusterId = clusterId;
            this.embedding = embedding;
            this.bestFlag = bestFlag;
            this.faceBox = box;
        }

        void setClusterId(int clusterId) {
            this.clusterId = clusterId;
        }

        int faceId;
        int mediaId;
        int clusterId;
        int bestFlag;
        float[] embedding;
        FacePoseInfo faceBox;
    }

    /**
     * Faces are ordered with every new face first, at indices below newFaceCount, and every
     * labelled face after them, up to totalFaceCount. calcEdges, assignClusters, collectClusterIds
     * and assignLabels all rely on this split. maxClusterId is only filled in by
     * collectClusterIds.
     */
    static class FaceBatch {
        int maxClusterId = 0;
        int newFaceCount = 0;
        int totalFaceCount = 0;
        List<FaceInfo> faces;

        FaceBatch() {
            faces = new ArrayList<FaceInfo>();
        }
    }

    public FaceClassifier(Context context, List<MediaItem> files) {
        contextRef = new WeakReference<>(context);
        mediaItems = files;
        maxFiles = 10000;

        coverDir = "/data/data/" + context.getPackageName() + "/files/cyveNixCover/";

        random = new Random();
    }


    /**
     * 判断脸比较
     *
     * @param a 脸信息
     * @param b 脸信息
     * @return a,b好坏
     */
    private boolean isBetterFace(FaceInfo a, FaceInfo b) {

        // Returns true when b should replace a as the best face. Each check below can keep a
        // instead, and b wins only if it passes all of them.
        FacePoseInfo apfb = a.faceBox;
        FacePoseInfo bpfb = b.faceBox;
        float width = bpfb.getWidth();
        // The border margin is half of b's width, truncated to int, and is used for both faces.
        // For example, if b is 100 pixels wide, a face whose left edge is at 30 counts as touching
        // because 30 - 50 < 0.
        int divStep = (int) width >> 1;
        // isTouchingBorder compares against the image's right and bottom edges. A face clear of
        // that margin beats one touching it.
        if (!isTouchingBorder(apfb, divStep) && isTouchingBorder(bpfb, divStep)) {
            return false;
        }

        // A face wider than 15% of its image is kept over one narrower than 15% of its own image.
        if (apfb.getWidth() > apfb.getImageWidth() * 0.15 && bpfb.getWidth() < bpfb.getImageWidth() * 0.15) {
            return false;
        }

        // b loses if its absolute yaw exceeds a's by more than 15; an equal or smaller turn passes
        // this check.
        if (Math.abs(bpfb.getYaw()) - Math.abs(apfb.getYaw()) > 15) {
            return false;
        }

        // Same rule applied to pitch.
        if (Math.abs(bpfb.getPitch()) - Math.abs(apfb.getPitch()) > 15) {
            return false;
        }

        // A strictly brighter a is kept; with equal values the method falls through to true, so b
        // wins the tie.
        if (apfb.getBrightness() > bpfb.getBrightness()) {
            return false;
        }
        return true;
    }

    /**
     * A link between two faces whose similarity passed the threshold. indexA is always a new face
     * and indexB a later index, new or old, so edges point from lower to higher positions in
     * FaceBatch.faces.
     */
    static class FaceEdge {
        private int indexA; // 起始点索引
        private int indexB; // 结束点索引
        private float similarity; // 边权重值

        public FaceEdge(int a, int b, float w) {
            indexA = a;
            indexB = b;
            similarity = w;
        }

        /**
         * The desc argument is not stored.
         */
        public void setEdge(int idxA, int idxB, float sim, String desc) {
            indexA = idxA;
            indexB = idxB;
            similarity = sim;
        }
    }

    /**
     * 计算各脸的特征相似度, 生成相似度边. (new,new), (old,new)
     *
     * @param faces 人脸列表
     * @return 脸的相似度边
     */
    private List<FaceEdge> calcEdges(FaceBatch faces) {
        Log.e(TAG, "cal Edges ");
        List<FaceEdge> edges = new ArrayList<FaceEdge>();
        int len = faces.totalFaceCount;
        // Only new faces drive the outer loop, and the inner loop starts after the outer index. So
        // each pair with at least one new face is compared once, and old-old pairs are never
        // compared. With 2 new and 2 old faces the pairs are (0,1), (0,2), (0,3), (1,2) and (1,3).
        for (int outerIdx = 0; outerIdx < faces.newFaceCount; outerIdx++) {
            float[] embeddingA = faces.faces.get(outerIdx).embedding;
            for (int innerIdx = outerIdx + 1; innerIdx < len; innerIdx++) {
                // Returns null rather than a partial list, so clusterFaces abandons the round.
                if (cancelled) return null;
                FaceEdge edge = new FaceEdge(0, 0, 0.0f);
                float[] embeddingB = faces.faces.get(innerIdx).embedding;

                float similar = Facenet.calDistanceSim(embeddingA, embeddingB);
                if (similar > similarityThreshold) {
                    edge.setEdge(outerIdx, innerIdx, similar, null);
                    // Edges are appended in ascending indexA order, then ascending indexB, which
                    // is the order isSorted checks and findEdgeGroups needs.
                    edges.add(edge);
                }
            }
        }
        return edges;
    }

    /**
     * 加载新脸、旧脸特征
     */
    private FaceBatch loadFaces(FaceClassifyDatabase faceDb) {
        FaceBatch faces = new FaceBatch();
        FaceBatch newFaces = new FaceBatch();

        // Reused conversion buffer: 512 stored bytes in native byte order are read back as 128
        // floats through the float view, matching how extractEmbeddings wrote them.
        ByteBuffer byteBuffer = ByteBuffer.allocate(128 * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();

        // Same scheme for the 20-float pose record, stored as 80 bytes.
        ByteBuffer byteBufPose = ByteBuffer.allocate(20 * 4);
        byteBufPose.order(ByteOrder.nativeOrder());
        FloatBuffer floatBufPose = byteBufPose.asFloatBuffer();

        Cursor cursor = faceDb.queryAll();

        // A null cursor or a missing column makes the whole load return null, which clusterFaces
        // treats as nothing to cluster.
        if (cursor == null) {
            Log.e(TAG, "query fail: null cursor: " + cursor);
            return null;
        }

        int idxLabelId;
        int idxFaceId;
        int idxEmbedding;
        int idxPose;
        int idxBestFacec;
        int idxMediaId;

        try {
            idxLabelId = cursor.getColumnIndexOrThrow("classify_id");
            idxFaceId = cursor.getColumnIndexOrThrow("face_id");
            idxEmbedding = cursor.getColumnIndexOrThrow("embedding");
            idxPose = cursor.getColumnIndexOrThrow("pose");
            idxBestFacec = cursor.getColumnIndexOrThrow("bestFacecInClassified_flag");
            idxMediaId = cursor.getColumnIndex("mediaitem_id");
        } catch (java.lang.Exception e) {
            Log.e(TAG, "query fail"); /* catch column not exist */
            cursor.close();
            return null;
        }

        // Rows are split by classify_id. -1 marks a face not yet clustered, a non-negative value
        // is an assigned cluster, and anything below -1 (the -2 and -4 placeholder rows) is
        // skipped.
        while (cursor.moveToNext()) {
            if (cancelled) {
                cursor.close();
                return null;
            }
            int labelId = cursor.getInt(idxLabelId);
            if (-1 == labelId) { /* new face */
                int faceId = cursor.getInt(idxFaceId);
                byte[] embeddingBA = cursor.getBlob(idxEmbedding);   //bytes embedding
                if (null == embeddingBA) {
                    continue;
                }
                if (512 != embeddingBA.length) {
                    continue;
                }

                // put fills the byte buffer from position 0, while the float view keeps its own
                // position at 0, so get reads back the same 128 values. Clearing both afterwards
                // readies them for the next row.
                byteBuffer.put(embeddingBA);
                float[] embedding = new float[128];
                floatBuffer.get(embedding);
                byteBuffer.clear();
                floatBuffer.clear();

                byte[] pose = cursor.getBlob(idxPose);
                if (null == pose) {
                    continue;
                }
                if (80 != pose.length) {
                    continue;
                }

                byteBufPose.put(pose);
                float[] rect = new float[20];
                floatBufPose.get(rect);
                byteBufPose.clear();
                floatBufPose.clear();
                FacePoseInfo facePoseInfo = new FacePoseInfo(rect);

                int bestFace = cursor.getInt(idxBestFacec);

                int mediaItemId = cursor.getInt(idxMediaId);

                // Each new face starts in its own temporary cluster, 1000000 plus its position, so
                // before voting no two new faces share a label. assignClusters later maps the
                // temporary ids that survive to real labels.
                int tempClusterId = faces.faces.size() + 1000000;
                FaceInfo faceInfo = new FaceInfo(faceId, mediaItemId, tempClusterId, embedding, bestFace, facePoseInfo);
                faces.faces.add(faceInfo);

            } else if (-1 < labelId) { /* old face */
                int faceId = cursor.getInt(idxFaceId);
                byte[] embedding_ba = cursor.getBlob(idxEmbedding);
                if(null == embedding_ba){
                    continue;
                }
                if (512 != embedding_ba.length) {
                    continue;
                }

                byteBuffer.put(embedding_ba);
                float[] embedding = new float[128];
                floatBuffer.get(embedding);
                byteBuffer.clear();
                floatBuffer.clear();

                byte[] rectByteArray = cursor.getBlob(idxPose);
                byteBufPose.put(rectByteArray);

                float[] rect = new float[20];
                floatBufPose.get(rect);
                byteBufPose.clear();
                floatBufPose.clear();

                FacePoseInfo facePoseInfo = new FacePoseInfo(rect);
                int bestFace = cursor.getInt(idxBestFacec);
                int mediaItemId = cursor.getInt(idxMediaId);
                FaceInfo faceInfo = new FaceInfo(faceId, mediaItemId, labelId, embedding, bestFace,
                        facePoseInfo);
                // This second batch only collects old faces; they are appended after the new ones
                // below.
                newFaces.faces.add(faceInfo);
            }
        }

        cursor.close();

        // newFaceCount is taken before the old faces are appended, which fixes the split point.
        // For example, 3 new and 5 old rows give newFaceCount 3 and totalFaceCount 8.
        faces.newFaceCount = faces.faces.size();
        faces.faces.addAll(newFaces.faces);
        faces.totalFaceCount = faces.faces.size();

        return faces;
    }

    /**
     * Returns the largest power-of-two divisor for BitmapFactory decoding that leaves both
     * dimensions at or above the requested ones. For example, a 4000x3000 image with 1000x1000
     * requested halves once to 2000x1500, then stops because halving again would make the height
     * 750, giving 2. Images already within the request get 1.
     */
    private static int calcSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height >> 1;
            int halfWidth = width >> 1;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight) >= reqHeight && (halfWidth) >= reqWidth) {
                halfHeight = halfHeight >> 1;
                halfWidth = halfWidth >> 1;
                inSampleSize = inSampleSize << 1;
            }
        }

        return inSampleSize;
    }

    /**
     * Accepts by the extension after the last dot, compared in lower case (jpg, jpeg, png, bmp),
     * or by an image/heic MIME type. A name without a dot is compared whole, so "IMG.JPG" passes
     * and "photo" does not.
     */
    private boolean isImageFile(String fileName, String mimeTpe) {
        int index = fileName.lastIndexOf(".");
        String newFileName = fileName.substring(index + 1, fileName.length()).toLowerCase();
        if (newFileName.equals("jpg") || newFileName.equals("png") || newFileName.equals("jpeg") ||
                newFileName.equals("bmp") || "image/heic".equalsIgnoreCase(mimeTpe)) {
            return true;
        }
        return false;
    }

    /**
     * 分配相似边,共用IDX的点最大概率分配到相同的label. 且该label从未出现过
     * <p>
     * 单向传播, new face 不会传播给其他旧的face
     *
     * @param edges 相似边
     * @param batch 人脸
     * @return 分配到的label
     */
    private Map assignClusters(List<FaceEdge> edges, FaceBatch batch) {
        // Starts with every old label mapped to itself, and sets batch.maxClusterId, which is the
        // base for new labels.
        Map label_map = collectClusterIds(batch);
        Log.d(TAG, "had cluster num: " + label_map.size());

        // Null here only means the edges were out of order.
        List<Point> edgePoints = findEdgeGroups(edges);
        if (null == edgePoints) {
            return null;
        }

        Point range;
        int idxCurrent = 0;

        int groups = edgePoints.size();
        // Relabelling runs 40 times the number of edge groups, each time on a randomly picked
        // group, so a group may be visited many times or not at all. Repeated visits let labels
        // spread along chains. With no edges the group count is 0 and nothing is relabelled.
        for (int i = 0; i < groups * 40; i++) {
            int randomGroup = random.nextInt(groups);

            range = edgePoints.get(randomGroup);
            int idxStart = range.x;
            int idxEnd = range.y;

            Map vote_map = new HashMap<Integer, Float>();
            // The group's first edge names the new face being relabelled. An empty (0,0) group
            // from findEdgeGroups leaves the vote empty, and that face keeps its label.
            idxCurrent = edges.get(idxStart).indexA;
            for (int j = idxStart; j < idxEnd; j++) {
                if (cancelled) return null;
                FaceEdge edge = edges.get(j);
                // Each edge adds one vote for the current label of its higher-index face, whatever
                // the similarity. So labels only flow from later positions, including old faces,
                // to earlier new faces, and old faces are never relabelled.
                int peerFaceLabel = batch.faces.get(edge.indexB).clusterId;

                if (!vote_map.containsKey(peerFaceLabel)) {
                    vote_map.put(peerFaceLabel, 0.0f);
                }
                Float voteSlot =(Float) vote_map.get(peerFaceLabel);

                voteSlot = voteSlot + 1.0f;
                vote_map.put(peerFaceLabel, voteSlot);
            }

            // Starting from the face's own label and a score of -1 means any vote wins. Among
            // equal counts, the first entry in HashMap iteration order is kept.
            int peerFaceLabelWin = batch.faces.get(idxCurrent).clusterId;
            float peerMaxScore = -1.0f;

            /* check from old or other new */
            for (Object o : vote_map.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                int label_id = (int) entry.getKey();
                float score = (float) entry.getValue();
                if (score > peerMaxScore) {
                    peerMaxScore = score;
                    peerFaceLabelWin = label_id;
                }
            }
            batch.faces.get(idxCurrent).setClusterId(peerFaceLabelWin);
        }

        /* add new label for not appear */
        int len = batch.newFaceCount;
        // Labels still temporary after voting get consecutive ids after the largest old label. For
        // example, with maxClusterId 7 and new faces holding 1000000, 1000000 and 1000002, these
        // map to 8, 8 and 9, so faces that ended in one temporary cluster share the new label.
        int newLabelId = batch.maxClusterId + 1;
        for (int i = 0; i < len; i++) {
            if (!label_map.containsKey(batch.faces.get(i).clusterId)) {
                label_map.put(batch.faces.get(i).clusterId, newLabelId);
                newLabelId++;
            }
        }

        return label_map;
    }

    /**
     * @return 1: 成功, -1: 初始化失败或被用户停止
     */
    private int extractEmbeddings(Context context, List<MediaItem> files, FaceClassifyDatabase fdb
            , int batchStartIndex, int[] detectFaceNum) {
        // The native engine is created once and reused across batches until releaseFacenet. If
        // init returns -1 the whole extraction is aborted, which classify handles the same way as
        // a cancel.
        if (facenet == null) {
            AssetManager assetManager = context.getAssets();
            facenet = new Facenet();
            int processorNum = Runtime.getRuntime().availableProcessors();
            int res = facenet.init(assetManager, context, processorNum);
            if (-1 == res) {
                Log.d(TAG, "cropAlign.init failed !!");
                return -1;
            }
        }
        // Scratch buffers, reused for every face, that turn 128 embedding floats and 20 pose
        // floats into the byte arrays stored in the database, in the native byte order that
        // loadFaces expects.
        ByteBuffer byteBuffer = ByteBuffer.allocate(128 * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        byte[] embedding_ba = new byte[128 * 4];

        float[] embedding = new float[128];
        float[] pose = new float[20];
        ByteBuffer poseByteBuffer = ByteBuffer.allocate(20 * 4);
        poseByteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer poseFloatBuffer = poseByteBuffer.asFloatBuffer();
        byte[] pose_ba = new byte[20 * 4];

        // The cursor is only opened to confirm the table can be queried, and is closed at once.
        Cursor cursor = fdb.queryAll();
        if (cursor == null) {
            Log.e(TAG, "query fail: null cursor: " + cursor);
            return -1;
        }
        cursor.close();

        Log.i(TAG, "store face id " + lastFaceId);

        long timeStart;
        long timeEnd;
        int res;
        MediaItem item;
        for (int i = 0; i < files.size(); i++) {
            item = files.get(i);
            // Flushing before returning keeps the placeholder rows already queued in this batch.
            if (cancelled) {
                fdb.flushInserts();
                return -1;
            }
            String imgName = item.getFilePath();
            File img = new File(item.getFilePath());
            // A missing file gets no row at all, so filterNewFiles offers it again next time.
            if (!img.exists()) {
                continue;
            }

            // Videos and unsupported files get a single placeholder row with classify id -2, so
            // later runs treat them as seen and loadFaces skips them.
            if (item.isVideo() || !isImageFile(imgName, item.getMimeType())) {
                ++lastFaceId;
                Log.i(TAG, "face id " + lastFaceId);
                fdb.queueInsert(lastFaceId, -2, item.getId(), 0, 0);
                continue;
            }

            timeStart = System.currentTimeMillis();

            int numFace = facenet.countFacesInFile(imgName);
            // detectFaceNum is a one-element array so the count carries across calls; classify
            // enables the feature only if the count ends above 0.
            detectFaceNum[0] += numFace;

            Log.d(TAG, "extractEmbeddingFeatures: numFace=" + numFace);
            if (numFace < 1) {
                ++lastFaceId;
                Log.i(TAG, "face id " + lastFaceId);
                fdb.queueInsert(lastFaceId, -2L, item.getId(), 0, 0);
                continue;
            }
            Log.i(TAG, "face num: " + numFace);

            // Each detected face consumes a face id even when it is rejected; rejected faces are
            // stored with classify id -4.
            for (int faceIdx = 0; faceIdx < numFace; ++faceIdx) {
                ++lastFaceId;

                // A non-negative result is passed on to isExtremePose as the face status.
                res = facenet.getFaceData(faceIdx, embedding, pose);
                if (res < 0) {
                    fdb.queueInsert(lastFaceId, -4L, item.getId(), 0, 0);
                    Log.i(TAG, "is not front face");
                    continue;
                }

                FacePoseInfo facePoseInfo = new FacePoseInfo(pose);

                if (isExtremePose(facePoseInfo, res)) {
                    fdb.queueInsert(lastFaceId, -4L, item.getId(), 0, 0);
                    Log.i(TAG, "is not front face");
                    continue;
                }
                if (isOutOfBounds(facePoseInfo)) {
                    fdb.queueInsert(lastFaceId, -4L, item.getId(), 0, 0);
                    Log.i(TAG, "is not front face");
                    continue;
                }

                // After put, the float view's position is at 128, so both positions are reset
                // before the bytes are copied out. The pose copy below works without a reset
                // because the byte buffer's own position is still 0 after the float view is
                // written.
                floatBuffer.put(embedding);
                byteBuffer.position(0);
                floatBuffer.position(0);
                byteBuffer.get(embedding_ba);
                byteBuffer.clear();
                floatBuffer.clear();

                poseFloatBuffer.put(pose);
                poseByteBuffer.get(pose_ba);
                poseByteBuffer.clear();
                poseFloatBuffer.clear();

                // Accepted faces are written with classify id -1, which marks them as new for the
                // next loadFaces.
                fdb.insertClassify(lastFaceId, -1, item.getId(), embedding_ba, 0, pose_ba, 0, null);
            }
            timeEnd = System.currentTimeMillis();
            Log.i(TAG, "crop get embedding time " + (timeEnd - timeStart));
        }
        // Flushes the queued placeholder rows before the batch ends and clusterFaces reads the
        // table.
        fdb.flushInserts();
        return 1;
    }

    /**
     * Runs one clustering round over all stored faces: load, link, vote, then write each new
     * face's final label and return the batch for assignLabels. Returns null when loading fails,
     * when there are no new faces, or when the run is cancelled; classify then skips assignLabels
     * for that round.
     */
    private FaceBatch clusterFaces(FaceClassifyDatabase fdb) {
        FaceBatch faces = loadFaces(fdb);
        if (null == faces) {
            return null;
        }

        int newFaceLen = faces.newFaceCount;
        Log.d(TAG, "new image len " + newFaceLen);
        if (newFaceLen < 1) {
            return null;
        }
        Log.d(TAG, "all image len " + faces.totalFaceCount);

        List<FaceEdge> edges = calcEdges(faces);
        if (null == edges) {
            return null;
        }

        Map cluster_map = assignClusters(edges, faces);
        if (null == cluster_map) {
            return null;
        }


        Log.d(TAG, "face cluster num: " + cluster_map.size());

        for (int i = 0; i < newFaceLen; ++i) {
            if (cancelled) {
                fdb.flushUpdates();
                return null;
            }
            // Every new face's label is a key of cluster_map, either an old label or a temporary
            // id added by assignClusters, so the lookup always finds a value.
            int new_label = (int) cluster_map.get(faces.faces.get(i).clusterId);
            faces.faces.get(i).setClusterId(new_label);
            // The in-memory label is updated too, because assignLabels groups by it and
            // saveFaceCrop names cover files with it.
            fdb.queueClassifyUpdate(faces.faces.get(i).faceId, new_label);
        }

        fdb.flushUpdates();
        return faces;
    }

    /**
     * 查找标签中,边的分段点
     */
    private List<Point> findEdgeGroups(List<FaceEdge> list) {
        // Each returned Point is a half-open range [x, y) of edges sharing one indexA. Because
        // curr starts at 0, a first edge with an indexA other than 0 adds an extra empty (0,0)
        // range; for example, indexA values 2, 2, 5 give (0,0), (0,2), (2,3). No edges give an
        // empty list.
        if (!isSorted(list)) {
            return null;
        }
        int curr = 0;
        List<Point> range = new ArrayList<Point>();
        int idxStart = 0;
        int edgesLen = list.size();
        for (int i = 0; i < edgesLen; i++) {
            FaceEdge edge = list.get(i);
            if (edge.indexA != curr) {
                range.add(new Point(idxStart, i));
                idxStart = i;
                curr = edge.indexA;
            }
        }
        // The condition reduces to "any edge exists", and adds the range that closes the last run.
        if (0 != range.size() || (0 == range.size() && 0 < edgesLen)) {
            range.add(new Point(idxStart, edgesLen));
        }
        return range;
    }

    /**
     * select the best face in vectors
     *
     * @param faces 待选择的人脸向量
     * @return 最好人脸信息
     */
    private FaceInfo pickBestFace(List faces) {
        if (faces.size() < 1) {
            return null;
        }
        FaceInfo best = (FaceInfo) faces.get(0);
        if (faces.size() < 2) {
            return (FaceInfo) faces.get(0);
        }
        // Each candidate is compared only with the current winner, so the result can depend on
        // list order.
        for (int i = 1; i < faces.size(); ++i) {
            FaceInfo candidate = (FaceInfo) faces.get(i);
            if (isBetterFace(best, candidate)) {
                best = candidate;
            }
        }
        return best;
    }

    /**
     * 算法输出后,对 旧脸分配 best标签,对新脸分配 bestface 标签。
     * <p>
     * 对每个label而言,
     * 若cluster原有,新增的最好脸 优于 原有最好脸,则脸标签更新为新脸,
     * 否则,保持原有最好脸标签
     */
    private void assignLabels(FaceBatch faces, FaceClassifyDatabase fdb) {
        // Needs the batch from clusterFaces, with final labels on the new faces. New and old faces
        // are first grouped by label.
        int len = faces.newFaceCount;
        if (len < 1) {
            return;
        }

        Map newFacesByLabel = new HashMap<Integer, ArrayList>();

        for (int newIdx = 0; newIdx < len; newIdx++) {
            FaceInfo newFace = faces.faces.get(newIdx);
            int clusterId = newFace.clusterId;

            ArrayList newRelFace = (ArrayList) newFacesByLabel.get(clusterId);
            if (null == newRelFace) {
                List newPerFaces = new ArrayList<FaceInfo>();
                newPerFaces.add(newFace);
                newFacesByLabel.put(clusterId, newPerFaces);
            } else {
                newRelFace.add(newFace);
            }
            // Cancellation stops each loop below at its next check, and whatever was already
            // queued is still flushed.
            if (cancelled) {
                break;
            }
        }

        Map oldFacesByLabel = new HashMap<Integer, ArrayList>();

        for (int i = len; i < faces.totalFaceCount; i++) {
            if (cancelled) {
                break;
            }
            FaceInfo face = faces.faces.get(i);
            int clusterId = face.clusterId;

            ArrayList oldRelFace = (ArrayList) oldFacesByLabel.get(clusterId);
            if (null == oldRelFace) {
                List oldPerFaces = new ArrayList<FaceInfo>();
                oldPerFaces.add(face);
                oldFacesByLabel.put(clusterId, oldPerFaces);
            } else {
                oldRelFace.add(face);
                oldFacesByLabel.put(clusterId, oldRelFace);
            }
        }

        Map bestFaceByLabelOld = new HashMap<Integer, FaceInfo>();

        for (Object o : oldFacesByLabel.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            int clusterId = (int) entry.getKey();
            List faceList = (ArrayList) entry.getValue();

            if (cancelled) {
                break;
            }

            // An old cluster's stored best face is the first one with bestFlag 1.
            for (int i = 0; i < faceList.size(); ++i) {
                FaceInfo face = (FaceInfo) faceList.get(i);
                if (1 == face.bestFlag) {
                    bestFaceByLabelOld.put(clusterId, face);
                    break;
                }
            }

            // Old clusters with no flagged face but at least two faces get one now, and the flag
            // is queued only if saveFaceCrop succeeds. A lone old face is never flagged here.
            if (!bestFaceByLabelOld.containsKey(clusterId) && faceList.size() > 1) {
                FaceInfo oldBest = pickBestFace(faceList);
                if (null == oldBest) {
                    continue;
                }
                bestFaceByLabelOld.put(clusterId, oldBest);
                //set exist bestface flag
                if (saveFaceCrop(oldBest))
                    fdb.queueBestFaceUpdate(oldBest.faceId, 1, null);
            }
        }

        // Writes the old clusters' flags before the comparisons below queue their own changes.
        fdb.flushUpdates();

        Map bestFaceByLabelNew = new HashMap<Integer, FaceInfo>();

        for (Iterator iter = newFacesByLabel.entrySet().iterator();
             iter.hasNext() && !cancelled; ) {
            Map.Entry entry = (Map.Entry) iter.next();
            int clusterId = (int) entry.getKey();
            List faceList = (ArrayList) entry.getValue();

            FaceInfo bestNewFace = pickBestFace(faceList);
            bestFaceByLabelNew.put(clusterId, bestNewFace);
        }

        int oldBestFaceId = 0;
        boolean changeFlag = false;
        for (Iterator iter = bestFaceByLabelNew.entrySet().iterator();
             iter.hasNext() && !cancelled; ) {
            Map.Entry entry = (Map.Entry) iter.next();

            int clusterId = (int) entry.getKey();
            FaceInfo newBestFace = (FaceInfo) entry.getValue();

            changeFlag = false;
            // When the cluster already has a best face, the new best replaces it only if
            // isBetterFace prefers it; otherwise the cluster is left as it is.
            if (bestFaceByLabelOld.containsKey(clusterId)) {
                FaceInfo oldBest = (FaceInfo) bestFaceByLabelOld.get(clusterId);
                if (isBetterFace(oldBest, newBestFace)) {
                    changeFlag = true;
                    oldBestFaceId = oldBest.faceId;
                } else {
                    continue;
                }
            }

            int totalFaces = 0;
            if (oldFacesByLabel.containsKey(clusterId)) {
                totalFaces += ((ArrayList) oldFacesByLabel.get(clusterId)).size();
            }
            if (newFacesByLabel.containsKey(clusterId)) {
                totalFaces += ((ArrayList) newFacesByLabel.get(clusterId)).size();
            }

            // Clusters with fewer than two faces in total get no best face and no cover. On
            // replacement the old flag is cleared and the new one set, both only after the crop
            // has been saved.
            if (totalFaces >= 2) {
                if(saveFaceCrop(newBestFace)) {
                    if (changeFlag) {
                        fdb.queueBestFaceUpdate(oldBestFaceId, 0, null);
                    }
                    fdb.queueBestFaceUpdate(newBestFace.faceId, 1, null);
                }
            }

        }

        fdb.flushUpdates();
    }

    /**
     * Cuts a square around a face from a bitmap decoded at 1/inSampleSize scale and draws it,
     * scaled, into a new 400x400 bitmap. The face coordinates are divided by inSampleSize first.
     */
    private static Bitmap cropFaceBitmap(Bitmap bmp, float left, float top, float width,
                                         float height, int inSampleSize) {
        if (null == bmp) return null;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        float scale = inSampleSize;
        int faceLeft = (int) (left / scale);
        int faceTop = (int) (top / scale);
        int faceWidth = (int) (width / scale);
        int faceHeight = (int) (height / scale);
        Bitmap returnBm = Bitmap.createBitmap(
                400,
                400,
                Bitmap.Config.ARGB_8888);
        int bm_width = bmp.getWidth();
        int bm_height = bmp.getHeight();
        Canvas canvas = new Canvas(returnBm);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                Paint.FILTER_BITMAP_FLAG));
        // center pos
        int originCenterLeft = faceLeft + (faceWidth >> 1);
        int originCenterTop = faceTop + (faceHeight >> 1);

        //all 2 side length
        int widthEx = faceWidth >> 1 << 1;
        // Face width rounded down to even; the box below reaches this far on each side of the
        // centre, so it is twice the face size.
        int heightEx = faceHeight >> 1 << 1;

        //adjust origin box , keep w == h
        int originLeft = originCenterLeft - widthEx;
        int originRight = originCenterLeft + widthEx;
        int originTop = originCenterTop - heightEx;
        int originBottom = originCenterTop + heightEx;

        //adjust faceEx box
        int widthFavorLeft = originLeft > 0 ? originCenterLeft - originLeft : originCenterLeft;
        // Room available on each side, cut back where the doubled box leaves the bitmap. Taking
        // the smaller side below keeps the crop centred on the face.
        int widthFavorRight = originRight > bm_width ? bm_width - originCenterLeft : originRight - originCenterLeft;
        int heightFavorTop = originTop > 0 ? originCenterTop - originTop : originCenterTop;
        int heightFavorBottom = originBottom > bm_height ? bm_height - originCenterTop : originBottom - originCenterTop;


        int finalCrop_top = 0, finalCrop_left = 0, finalCrop_bottom = 0, finalCrop_right = 0;
        // numf counts the axes whose centre lies inside the bitmap; only when both do is the final
        // square centred on the face itself.
        int numf = 0;
        if (originCenterLeft < 0) {
            finalCrop_left = 0;
            finalCrop_right = faceLeft + faceWidth > bm_width ? bm_width : faceLeft + faceWidth;
        } else if (originCenterLeft <= bm_width) {
            numf += 1;
            int smallFavor = widthFavorLeft > widthFavorRight ? widthFavorRight : widthFavorLeft;
            finalCrop_left = originCenterLeft - smallFavor;
            finalCrop_right = originCenterLeft + smallFavor;
        } else {
            finalCrop_right = bm_width;
            finalCrop_left = faceLeft > 0 ? faceLeft : 0;
        }

        if (originCenterTop < 0) {
            finalCrop_top = 0;
            finalCrop_bottom = faceTop + faceHeight > bm_height ? bm_height : faceTop + faceHeight;
        } else if (originCenterTop <= bm_height) {
            numf += 1;
            int smallFavor = heightFavorTop > heightFavorBottom ? heightFavorBottom : heightFavorTop;
            finalCrop_top = originCenterTop - smallFavor;
            finalCrop_bottom = originCenterTop + smallFavor;
        } else {
            finalCrop_bottom = bm_height;
            finalCrop_top = faceTop > 0 ? faceTop : 0;
        }


        // Half of the shorter side becomes the square's half-size. Example: an 80x80 face at
        // (100,100) in a 1000x1000 bitmap with sample size 1 has centre (140,140) and crop 60..220
        // on both axes, so maxWH is 80 and that square is scaled 2.5x into 400x400. A face at left
        // 10 instead has centre x 50, side room 50 and 80, a crop of 0..100, and a 100-pixel
        // square.
        int maxWH = (finalCrop_right - finalCrop_left) > (finalCrop_bottom - finalCrop_top) ?
                (finalCrop_bottom - finalCrop_top) : (finalCrop_right - finalCrop_left);
        maxWH = maxWH >> 1;
        if (numf == 2) {
            finalCrop_top = originCenterTop - maxWH;
            finalCrop_bottom = originCenterTop + maxWH;
            finalCrop_left = originCenterLeft - maxWH;
            finalCrop_right = originCenterLeft + maxWH;
        } else {
            int centL = (finalCrop_left + finalCrop_right) >> 1;
            int centT = (finalCrop_top + finalCrop_bottom) >> 1;
            finalCrop_top = centT - maxWH;
            finalCrop_bottom = centT + maxWH;
            finalCrop_left = centL - maxWH;
            finalCrop_right = centL + maxWH;
        }
        Rect rect = new Rect(finalCrop_left, finalCrop_top, finalCrop_right, finalCrop_bottom);
        Rect rectTo = new Rect(0, 0, 400, 400);
        canvas.drawBitmap(bmp, rect, rectTo, paint);
        // The input bitmap is recycled here, so callers must not use it afterwards.
        bmp.recycle();
        return returnBm;
    }

    // 从图片中得到人脸的位置并根据位置裁切合适的thumbnail图片
    private static Bitmap decodeFaceBitmap(String fileName, float left, float top, float width,
                                           float height) {
        //get bitmap size

        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap bmp;
        // This first pass reads only the dimensions, so the sample size can be chosen before the
        // real decode.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, opts);

        // Aims for at least 1000 pixels per side; the same sample size later scales the face box
        // down to the decoded bitmap.
        int sampleSize = opts.inSampleSize = calcSampleSize(opts, 1000, 1000);
        opts.inJustDecodeBounds = false;
        bmp = BitmapFactory.decodeFile(fileName, opts);
        if (null == bmp) return null;
        Bitmap rotatedBmp;
        // EXIF rotation may return a new bitmap or the same one. The original is recycled only
        // when a distinct bitmap comes back, and a null result falls back to the unrotated bitmap.
        rotatedBmp = Facenet.rotateBitmapByExif(fileName, bmp, null);
        if (null == rotatedBmp || rotatedBmp == bmp) {
            rotatedBmp = bmp;
        } else {
            bmp.recycle();
        }
        // The face box is divided by the sample size after rotation, so it is read as
        // full-resolution coordinates of the upright image.
        Bitmap cropBmp = cropFaceBitmap(rotatedBmp, left, top, width, height, sampleSize);
        return cropBmp;
    }

    /**
     * Public entry point for building a face crop on demand; videos always yield null.
     */
    public static Bitmap loadFaceThumbnail(String path, boolean isVideo, float left, float top,
                                           float width, float height) {
        Bitmap bmp = null;
        if (!isVideo) {
            bmp = decodeFaceBitmap(path, left, top, width, height);
        }
        return bmp;
    }

    /**
     * Syncs the face table with the current media list and returns the items that have no row yet.
     * It also records the largest stored face id in lastFaceId, which extractEmbeddings continues
     * from, and deletes rows whose media id is missing from the list. Returns null on query errors
     * or cancellation, which classify treats as failure.
     */
    private List<MediaItem> filterNewFiles(List<MediaItem> mediaItems, FaceClassifyDatabase fdb) {
        List<Integer> mediaItemIds = new ArrayList<Integer>();
        List<MediaItem> temMediaItems = new ArrayList<MediaItem>(mediaItems);
        List<MediaItem> newMediaItems = new ArrayList<MediaItem>();


        long start = System.currentTimeMillis();
        Cursor cursor = fdb.queryAll();
        if (cursor == null) {
            Log.e(TAG, "get data base table classify error");
            return null;
        }
        int idxItemId;
        int idxFaceId;
        try {
            idxItemId = cursor.getColumnIndexOrThrow("mediaitem_id");
            idxFaceId = cursor.getColumnIndex("face_id");
        } catch (Exception e) {
            Log.e(TAG, "get FaceDatabaseHelper.ClassifyColumns.MEDIAITEM_ID error");
            if (cursor != null) cursor.close();
            return null;
        }
        int maxFaceId = -1;
        // mediaItemIds gets one entry per row, so a photo with three faces appears three times.
        while (cursor.moveToNext()) {//此处将已经存在的文件id和faceId置换到mediaItemIds和lastFaceId
            int mediaItemId = cursor.getInt(idxItemId);
            mediaItemIds.add(mediaItemId);
            int faceId = cursor.getInt(idxFaceId);
            maxFaceId = faceId > maxFaceId ? faceId : maxFaceId;
            if (cancelled) {
                cursor.close();
                return null;
            }
        }
        // An empty table leaves -1 here, so the first new face gets id 0.
        lastFaceId = maxFaceId;
        //对数据库中存在但媒体列表中不存在的face进行删除
        List<Integer> ids = new ArrayList<Integer>();
        for (MediaItem item : mediaItems) {
            ids.add(item.getId());
        }
        StringBuilder whereClauseDone = new StringBuilder();
        int index = 0;
        // Stale media ids are deleted with OR clauses of up to 200 terms each; duplicates from
        // multi-face media add repeated terms. For example, 450 terms are sent as deletes of 200,
        // 200 and 50.
        for (Integer mediaItemId : mediaItemIds) {
            if (!ids.contains(mediaItemId)) {
                if (whereClauseDone.length() > 0) {
                    whereClauseDone.append(" OR ");
                }
                whereClauseDone.append("mediaitem_id = " + mediaItemId);
                index++;
            }
            if (index >= 200) {
                fdb.deleteWhere(whereClauseDone);
                whereClauseDone.delete(0, whereClauseDone.length());
                index = 0;
            }
        }
        if (whereClauseDone.length() > 0) {
            fdb.deleteWhere(whereClauseDone);
        }

        // Membership is tested against the ids read before the deletions; those deletions only
        // removed media not in this list, so the result is the same.
        for (MediaItem item : temMediaItems) {
            int mediaItemId = item.getId();
            if (cancelled) {
                cursor.close();
                return null;
            }
            //过滤mediaItemId 已存在的数据
            if (!(mediaItemIds.contains(mediaItemId))) {
                newMediaItems.add(item);
            }
        }
        cursor.close();
        Log.d(TAG, "file filter time" + (System.currentTimeMillis() - start));
        return newMediaItems;
    }

    /**
     * to check whether the face edge within limit
     */
    private boolean isOutOfBounds(FacePoseInfo facePoseInfo) {
        // Rejects faces whose landmarks fall left of or above 0, or beyond the image's width and
        // height.
        if (facePoseInfo.getLandmark0X() < 0 || facePoseInfo.getLandmark0Y() < 0 ||
                facePoseInfo.getLandmark1X() > facePoseInfo.getImageWidth() || facePoseInfo.getLandmark3Y() > facePoseInfo.getImageHeight())
            return true;
        return false;
    }

    /**
     * 检查人脸
     * 不要排除侧脸,排除超大角度侧脸
     *
     * @param faceStatus getFaceData 的返回值
     */
    private boolean isExtremePose(FacePoseInfo facePoseInfo, int faceStatus) {
        // A combined |yaw|+|pitch|+|roll| above 150 always rejects. Otherwise status 1 needs
        // brightness above 0.6, and status 0 needs brightness above 0.9, or above 0.7 with each
        // angle under 50; any other status is rejected. Example: status 0, brightness 0.8, yaw 40,
        // pitch 10, roll 5 is kept, but yaw 60 would reject it.
        if (Math.abs(facePoseInfo.getYaw()) + Math.abs(facePoseInfo.getPitch()) + Math.abs(facePoseInfo.getRoll()) > 150)
            return true;
        if (1 == faceStatus && facePoseInfo.getBrightness() > 0.6)
            return false;
        if (0 == faceStatus && facePoseInfo.getBrightness() > 0.9)
            return false;
        if (0 == faceStatus && facePoseInfo.getBrightness() > 0.7 &&
                Math.abs(facePoseInfo.getYaw()) < 50 &&
                Math.abs(facePoseInfo.getRoll()) < 50 &&
                Math.abs(facePoseInfo.getPitch()) < 50)
            return false;
        return true;
    }

    /**
     * 如果非升序,则找出后项小于前项
     */
    private boolean isBefore(FaceEdge a, FaceEdge b) {
        // Lexicographic order on (indexA, indexB). Equal edges are not before each other, so
        // isSorted accepts duplicates.
        return (a.indexA < b.indexA) || ((a.indexA == b.indexA) && (a.indexB < b.indexB));
    }

    /**
     * True for empty and single-element lists; findEdgeGroups returns null when this check fails.
     */
    private boolean isSorted(List<FaceEdge> list) {
        for (int i = 1; i < list.size(); i++) {
            if (isBefore(list.get(i), list.get(i - 1))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tests all four sides: a face counts as touching when its box comes within border of the
     * left, top, right or bottom edge of its image.
     */
    private boolean isTouchingBorder(FacePoseInfo rect, float border) {
        return (rect.getLeft() - border < 0) ||
                (rect.getTop() - border < 0) ||
                (rect.getLeft() + rect.getWidth() + border > rect.getImageWidth()) ||
                (rect.getTop() + rect.getHeight() + border > rect.getImageHeight());
    }

    /**
     * The directory argument is ignored; only the file name prefix is tested.
     */
    private static boolean startsWithPrefix(String prefix, File dir, String name) {
        return name.startsWith(prefix);
    }

    /**
     * Writes the PNG cover for a cluster after deleting any earlier cover for that label. A null
     * thumbnail returns before anything is deleted, so the old cover stays.
     */
    private void saveThumbnail(Bitmap thumbnail, long labelId, int fileId, int faceId) {
        if (null == thumbnail) return;

        File faceCacheFile = new File(coverDir);
        if (!faceCacheFile.exists()) {
            boolean result = faceCacheFile.mkdirs();
            Log.d(TAG, "saveThumbnail: create face cache dir success? " + result);
        }

        // remove old cache
        String prefix = "class" + labelId + "_";
        // The trailing underscore in the prefix keeps label 1 from matching the files of label 12.
        File[] listFiles = faceCacheFile.listFiles((dir, name) -> startsWithPrefix(prefix, dir, name));
        if (listFiles != null && listFiles.length > 0) {
            for (File faceThumb : listFiles) {
                boolean del = faceThumb.delete();
                if (!del) Log.d(TAG, "saveThumbnail: can't delete file " + faceThumb.getPath());
            }
        }

        // format: class1_media1234_face33241
        String name = String.format(Locale.US, "class%d_media%d_face%d", labelId, fileId, faceId);
        String path = coverDir + name;
        // On a write error the partial file is removed so no broken cover is left; the bitmap is
        // recycled either way.
        try (OutputStream fOut = new FileOutputStream(path)) {
            thumbnail.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        } catch (Exception e) {
            Log.d(TAG, "saveThumbnail error:" + e);
            if (!new File(path).delete()) Log.d(TAG, "saveThumbnail: can't delete file " + path);
        }

        thumbnail.recycle();
    }

    /**
     * Finds the face's media item by id in the full list, crops the face and stores it as the
     * cluster cover. Returns false if the item is unknown, if its file is gone (its rows are then
     * deleted), or if the run is cancelled. Videos return true although no image is written,
     * because saveThumbnail ignores a null bitmap.
     */
    private boolean saveFaceCrop(FaceInfo faceInfo) {
        String path = null;
        int mediaId = faceInfo.mediaId;
        MediaItem matchedItem = null;
        for (MediaItem item : mediaItems) {
            int id = item.getId();
            if (cancelled) return false;
            if (id == mediaId) {
                matchedItem = item;
                path = item.getFilePath();
                break;
            }
        }
        if (path == null) {
            return false;
        }
        File f = new File(path);
        if (!f.exists()) {
            dbHelper.deleteByMediaItem(mediaId);
            return false;
        }
        Bitmap bmp;
        if (null == matchedItem || !matchedItem.isVideo()) {
            bmp = decodeFaceBitmap(path, faceInfo.faceBox.getLeft(), faceInfo.faceBox.getTop(),
                    faceInfo.faceBox.getWidth(), faceInfo.faceBox.getHeight());
        } else {
            bmp = null; // use default
        }
        // The cluster id is the final label here, because clusterFaces has already replaced the
        // temporary ids on new faces.
        saveThumbnail(bmp, faceInfo.clusterId, faceInfo.mediaId, faceInfo.faceId);
        return true;
    }

    /**
     * Runs the whole pipeline and returns the end index of the last batch recorded as processed,
     * or -1 if the context is gone or there is nothing new. The feature flag is switched off on
     * those early returns; otherwise it is set to whether any face was detected in this call.
     */
    public int classify() {
        long start = System.currentTimeMillis();
        final Context context = contextRef.get();
        if (context == null) {
            Log.d(TAG, "context is released!!");
            SmartAlbumLabels.setFeatureEnabled(false);
            return -1;
        }
        Log.d(TAG, "face classifier ");
        int ret;
        dbHelper = FaceClassifyDatabase.getInstance();
        // Must run before extraction, because it sets lastFaceId and removes the rows of removed
        // media.
        List<MediaItem> filteredFiles = filterNewFiles(mediaItems, dbHelper);
        // Re-extraction runs on the full media list even when filtering has failed; its result is
        // not used.
        refreshEmbeddings(dbHelper, mediaItems, context);

        int filteredFilesLen;
        if (null == filteredFiles) {
            Log.d(TAG, "mFilteredFiles is null,return");
            SmartAlbumLabels.setFeatureEnabled(false);
            return -1;
        }
        filteredFilesLen = filteredFiles.size();
        if (0 == filteredFilesLen) {
            Log.d(TAG, "filteredFilesLen is 0,return");
            SmartAlbumLabels.setFeatureEnabled(false);
            return -1;
        }
        // Caps the work at maxFiles items per call; the extra items get no rows, so a later call
        // picks them up.
        int testLen = filteredFilesLen > maxFiles ? maxFiles : filteredFilesLen;
        int[] detectedFaces = new int[]{0};
        int processed = 0;
        int startIndex, endIndex;
        // Each round extracts up to 50 items, then clusters and labels every stored face again.
        // For example, 120 new items give the ranges 0-50, 50-100 and 100-120.
        for (int i = 0; i < testLen; i = endIndex) {
            Log.i(TAG, "new file list len: " + filteredFiles.size());
            startIndex = i;
            endIndex = startIndex + this.batchSize > testLen ? testLen : startIndex + this.batchSize;
            ret = extractEmbeddings(context, filteredFiles.subList(startIndex, endIndex), dbHelper, startIndex, detectedFaces);
            // A failed or cancelled extraction still reports endIndex as processed.
            if (ret < 0) {
                processed = endIndex;
                break;
            }
            Log.d(TAG, "cluster begin ");
            FaceBatch faces = clusterFaces(dbHelper);
            if (faces != null) {
                assignLabels(faces, dbHelper);
                // A round whose clustering returned null leaves processed at its previous value.
                processed = endIndex;
            }
        }
        // The engine is released once the rounds end, so the next classify() creates it again.
        releaseFacenet();
        SmartAlbumLabels.setFeatureEnabled(detectedFaces[0] > 0);
        Log.d(TAG, "face classifier over, consume time:" + (System.currentTimeMillis() - start));
        return processed;
    }

    /**
     * Only sets the flag; each loop notices it at its next check.
     */
    public void cancel() {
        cancelled = true;
    }


    /**
     * 调用脸特征api，重新提取数据库中的脸特征
     *
     * @return 1: 完成或被用户停止, -1: 失败
     */
    public int refreshEmbeddings(FaceClassifyDatabase fdb, List<MediaItem> mediaItems, Context context) {
        // no need to re-generate facc feature
        if (fdb.getEmbeddingVersion() == fdb.getDatabaseVersion()) {
            // Matching versions mean the stored embeddings are current, so nothing is re-extracted
            // and the engine is not started.
            return 1;
        }

        Cursor cursor = fdb.queryAll();

        if (cursor == null) {
            Log.e(TAG, "query fail: null cursor: " + cursor);
            return -1;
        }

        // maxId marks the end of the work. When it is first computed it comes from the first
        // column of the last row, and it is stored so that later, resumed runs keep the same
        // target.
        int maxId = fdb.getMaxUpdatedId();
        if (-1 == maxId) {
            // moveToPosition(-1) rewinds so the loop below starts from the first row.
            if (cursor.moveToLast()) {
                maxId = cursor.getInt(0);
                cursor.moveToPosition(-1);
            } else {
                maxId = 0;
            }
            fdb.setMaxUpdatedId(maxId);
        }

        if (facenet == null) {
            AssetManager assetManager = context.getAssets();
            facenet = new Facenet();
            int processorNum = Runtime.getRuntime().availableProcessors();
            int res = facenet.init(assetManager, context, processorNum);
            if (-1 == res) {
                Log.d(TAG, "cropAlign.init failed !!");
                cursor.close();
                releaseFacenet();
                return -1;
            }
        }

        HashMap<Integer, MediaItem> mediaItemMap = new HashMap<>(mediaItems.size());
        for (MediaItem item : mediaItems) {
            mediaItemMap.put(item.getId(), item);
        }

        float[] embedding = new float[128];
        ByteBuffer embeddingByteBuf = ByteBuffer.allocate(128 * 4);
        embeddingByteBuf.order(ByteOrder.nativeOrder());
        FloatBuffer embeddingFloatBuf = embeddingByteBuf.asFloatBuffer();
        byte[] embedding_ba = new byte[128 * 4];

        ByteBuffer byteBufferPose = ByteBuffer.allocate(20 * 4);
        byteBufferPose.order(ByteOrder.nativeOrder());
        FloatBuffer floatBufferPose = byteBufferPose.asFloatBuffer();

        int idColIdx;
        int faceIdColIdx;
        int labelIdColIdx;
        int mediaItemIdColIdx;
        int poseIdColIdx;

        // Rows up to lastUpdatedId were handled in an earlier, interrupted run and are skipped,
        // which makes the refresh resumable.
        int lastId = fdb.getLastUpdatedId();

        try {
            idColIdx = cursor.getColumnIndexOrThrow("_id");
            mediaItemIdColIdx = cursor.getColumnIndexOrThrow("mediaitem_id");
            faceIdColIdx = cursor.getColumnIndexOrThrow("face_id");
            poseIdColIdx = cursor.getColumnIndexOrThrow("pose");
            labelIdColIdx = cursor.getColumnIndexOrThrow("classify_id");
        } catch (Exception e) {
            cursor.close();
            releaseFacenet();
            return -1;
        }

        while (cursor.moveToNext()) {
            // stop by user
            if (cancelled) {
                cursor.close();
                break;
            }

            int id = cursor.getInt(idColIdx);
            if (id <= lastId) {
                continue;
            }

            int mediaItemId = cursor.getInt(mediaItemIdColIdx);
            int faceId = cursor.getInt(faceIdColIdx);
            int labelId = cursor.getInt(labelIdColIdx);

            MediaItem mediaItem;

            mediaItem = mediaItemMap.get(mediaItemId);

            // Every path out of a row records its id as done, and reaching maxId stamps the
            // embedding version, which ends refreshing until the versions differ again. Skipped
            // rows are marked done in the same way as refreshed ones.
            if (null == mediaItem) {
                fdb.setLastUpdatedId(id);
                if (id >= maxId) {
                    fdb.setEmbeddingVersion(fdb.getDatabaseVersion());
                }
                continue;
            }
            String fileName = mediaItem.getFilePath();

            File img = new File(fileName);
            boolean imgExists = img.exists();

            Log.i(TAG, "update file: " + fileName + ", faceId: " + faceId +
                    ", labelId" + labelId);

            if (!imgExists) {
                Log.i(TAG, "the file has been deleted" + fileName);
                fdb.setLastUpdatedId(id);
                if (id >= maxId) {
                    fdb.setEmbeddingVersion(fdb.getDatabaseVersion());
                }
                continue;
            }

            // Placeholder rows, with classify id below -1, are skipped.
            if (labelId < -1) {
                fdb.setLastUpdatedId(id);
                if (id >= maxId) {
                    fdb.setEmbeddingVersion(fdb.getDatabaseVersion());
                }
                continue;
            }

            if (mediaItem.isVideo() || !isImageFile(fileName, mediaItem.getMimeType())) {
                fdb.setLastUpdatedId(id);
                if (id >= maxId) {
                    fdb.setEmbeddingVersion(fdb.getDatabaseVersion());
                }
                continue;
            }

            byte[] poseByteArray = cursor.getBlob(poseIdColIdx);
            if (null == poseByteArray) {
                fdb.setLastUpdatedId(id);
                if (id >= maxId) {
                    fdb.setEmbeddingVersion(fdb.getDatabaseVersion());
                }
                continue;
            }

            if (80 != poseByteArray.length) {
                fdb.setLastUpdatedId(id);
                if (id >= maxId) {
                    fdb.setEmbeddingVersion(fdb.getDatabaseVersion());
                }
                continue;
            }

            byteBufferPose.put(poseByteArray);
            float[] rect = new float[20];
            floatBufferPose.get(rect);
            byteBufferPose.clear();
            floatBufferPose.clear();
            FacePoseInfo facePoseInfo = new FacePoseInfo(rect);

            // The stored pose is handed back to the engine, which fills embedding for that face. A
            // negative result skips the update, so the stored bytes stay as they were.
            if (0 > facenet.detectPose(fileName, embedding, facePoseInfo.toFloatArray())) {
                fdb.setLastUpdatedId(id);
                if (id >= maxId) {
                    fdb.setEmbeddingVersion(fdb.getDatabaseVersion());
                }
                continue;
            }

            // Same float-to-byte conversion as in extractEmbeddings, with both positions reset
            // after put.
            embeddingFloatBuf.put(embedding);
            embeddingByteBuf.position(0);
            embeddingFloatBuf.position(0);
            embeddingByteBuf.get(embedding_ba);
            embeddingByteBuf.clear();
            embeddingFloatBuf.clear();

            fdb.updateEmbedding(faceId, embedding_ba);
            fdb.setLastUpdatedId(id);
            if (id >= maxId) {
                fdb.setEmbeddingVersion(fdb.getDatabaseVersion());
            }
        }

        cursor.close();
        // Releasing the engine here means extractEmbeddings must create it again.
        releaseFacenet();
        return 1;
    }

    /**
     * 收集旧脸已有的label, 并记录最大label
     *
     * @return 旧label到自身的映射表
     */
    Map collectClusterIds(FaceBatch faces) {
        // Scans only old faces, from newFaceCount up. With none, maxClusterId stays 0 and new
        // labels start at 1.
        int len = faces.totalFaceCount;
        int clusterId;

        Map label_map = new HashMap<Integer, Integer>();

        faces.maxClusterId = 0;
        for (int i = faces.newFaceCount; i < len; ++i) {
            clusterId = faces.faces.get(i).clusterId;
            if (clusterId > faces.maxClusterId) {
                faces.maxClusterId = clusterId;
            }
            if (!label_map.containsKey(clusterId)) {
                label_map.put(clusterId, clusterId);
            }
        }
        return label_map;
    }

    /**
     * Clears the field after release, so a second call does nothing.
     */
    public void releaseFacenet() {
        if (facenet != null) {
            facenet.release();
            facenet = null;
        }
    }
}
