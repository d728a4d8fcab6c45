/*
 * Serves map tiles as bytes from an in-memory cache, then from PNG files under the service's cache
 * directory, then from the web. renderTile answers at once only from memory; otherwise it puts the
 * tile at the front of a load or download queue and returns null. Three daemon render threads
 * started by the constructor drain those queues. One reads disk files and two download and write
 * the files. Each tile they get is stored in the memory cache and passed to every listener. The
 * queues, memory cache and in-progress set are shared across threads, and each is guarded by
 * synchronizing on itself.
 */
package de.torvatec.android.mcv.gear.provider;

import de.torvatec.android.common.util.L;
import de.torvatec.android.remote.communication.setup.CommunicationSetup;
import de.torvatec.mcv.gear.common.sap.GetMapTileRequestMessage.Tile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class MapTileLoader {
    private static final String TAG = MapTileLoader.class.getSimpleName();

    private final McvProviderService service;
    /**
     * Disk-load requests, newest at index 0; only the render thread built with index 0 reads from
     * it.
     */
    private final List<Tile> loadQueue = new ArrayList<Tile>();
    /**
     * Web-download requests, newest at index 0; consumed by the two render threads that are not
     * disk-only.
     */
    private final List<Tile> downloadQueue = new ArrayList<Tile>();
    private final List<RenderThread> renderThreads = new ArrayList<RenderThread>();
    private final Set<MapTileLoaderListener> listeners = new CopyOnWriteArraySet<MapTileLoader.MapTileLoaderListener>();
    /**
     * Tile bytes by tile; a tile's touched time, set when it is added, decides which entries are
     * evicted first.
     */
    private final Map<Tile, byte[]> memoryCache = new HashMap<Tile, byte[]>();
    /**
     * Once exceeded, the cache is trimmed to maxCacheSize minus a third of it: 60 gives 40
     * entries.
     */
    public int maxCacheSize = 60;

    /**
     * Tiles being fetched right now; download threads skip a dequeued tile found here.
     */
    private final Set<Tile> downloadInProgress = new HashSet<Tile>();

    public MapTileLoader(McvProviderService service) {
        this.service = service;
        final int POOL_SIZE = 3;
        for (int i = 0; i < POOL_SIZE; i++) {
            // Only thread 0 is disk-only; threads 1 and 2 download.
            RenderThread thread = new RenderThread(i, i == 0);
            this.renderThreads.add(thread);
            thread.start();
        }
    }

    public void terminate() {
        // Threads waiting on a queue return from the InterruptedException; busy threads stop at
        // their next loop check or wait.
        for (RenderThread thread : this.renderThreads) {
            thread.terminate();
        }
        this.memoryCache.clear();
    }

    public void addListener(MapTileLoaderListener l) {
        this.listeners.add(l);
    }

    public void removeListener(MapTileLoaderListener l) {
        this.listeners.remove(l);
    }

    private String getUrl(Tile tile) {
        final int x = tile.getX();
        final int y = tile.getY();
        // The URL comes from CommunicationSetup by zoom, x and y; downloadTile skips the fetch
        // when it is null.
        return CommunicationSetup.getInstance(service).getTileUrl(tile.getZ(), x, y);
    }

    /**
     * Fetches a requested tile from memory, disk cache or (if necessary) the web.
     * @param tile the tile to be fetched
     * @return Returns the tile data if available on memory cache or a
     * <code>null</code> reference.
     */
    public byte[] renderTile(Tile tile) {
        // A null result means "not yet": the data arrives later through onMapTileLoaded.
        byte[] renderedTile = this.getFromMemoryCache(tile);
        if (renderedTile == null) {
            File cacheFile = this.getCacheFile(tile);
            // An empty or unreadable cache file is treated as missing, so the tile is downloaded
            // again instead.
            if (cacheFile.exists() && cacheFile.length() > 0 && cacheFile.canRead()) {
                //queue loading from local file
                this.requestLoadTile(tile);
                return null;
            }
        }

        // Reached with null only when no usable cache file exists.
        if (renderedTile == null) {
            //queue download from web
            this.requestDownloadTile(tile);
        }

        return renderedTile;
    }

    /**
     * Creates a <code>.nomedia</code> file in the given folder if it does not exist.
     */
    private synchronized void touchNoMedia(File folder) {
        // An empty .nomedia file tells Android's media scanner to skip this folder of PNGs.
        File noMediaFile = new File(folder, ".nomedia");
        if (!noMediaFile.exists()) {
            if (!noMediaFile.getParentFile().exists()) {
                noMediaFile.getParentFile().mkdirs();
            }
            try {
                new FileOutputStream(noMediaFile).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private byte[] readFully(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int read = 0;
        // Ends at end of stream, where read returns -1.
        while ((read = is.read(buff)) > 0) {
            bos.write(buff, 0, read);
        }
        return bos.toByteArray();
    }

    /**
     * Returns null if the file is missing or reading fails; an exception skips the assignment, so
     * partial data is never returned.
     */
    private byte[] readFully(File file) {
        byte[] data = null;
        if (file.exists()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(file);
                data = readFully(is);
            } catch (IOException e) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }
        return data;
    }

    private byte[] downloadTile(Tile tile) {
        byte[] data = null;
        synchronized (this.downloadInProgress) {
            // Marked before the fetch so other download threads skip this tile while it loads.
            this.downloadInProgress.add(tile);
        }
        String url = this.getUrl(tile);
        if (url != null) {
            InputStream is = null;
            long start = System.currentTimeMillis();
            try {
                is = new URL(url).openStream();
                data = readFully(is);
                // The tile is written to disk only when bytes arrived, so an empty response leaves
                // no cache file.
                if (data != null && data.length > 0) {
                    File f = this.getCacheFile(tile);
                    // The .nomedia marker is made only when the tile's folder is new.
                    if (!f.getParentFile().exists()) {
                        f.getParentFile().mkdirs();
                        touchNoMedia(f.getParentFile());
                    }

                    FileOutputStream fos = new FileOutputStream(f);
                    fos.write(data);
                    fos.close();
                }
                // If writing the file throws after the read, data is still returned and the tile
                // still reaches memory and listeners.
                is.close();
            } catch (IOException e) {
                L.error(TAG, "Unable to load image. " + e.getMessage());
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignore) {}
                }
                // Cleared in finally so a failed download can be requested again.
                synchronized (this.downloadInProgress) {
                    this.downloadInProgress.remove(tile);
                }
            }
            long stop = System.currentTimeMillis();
        }

        return data;
    }

    private File getCacheFile(Tile tile) {
        // Zoom 5, x 17, y 10 gives OSM/5/17/10.png in the cache dir.
        return new File(this.service.getCacheDir(), "OSM/" + tile.getZ() + "/" + tile.getX() + "/" + tile.getY() + ".png");
    }

    private void requestLoadTile(Tile tile) {
        synchronized (this.loadQueue) {
            // Removes every earlier copy before inserting at the head, so the newest request is
            // served first and appears once.
            while (this.loadQueue.remove(tile)) { }
            this.loadQueue.add(0, tile);
            // Wakes the disk thread blocked in loadQueue.wait().
            this.loadQueue.notifyAll();
        }
    }

    private void requestDownloadTile(Tile tile) {
        synchronized (this.downloadQueue) {
            // Only threads after index 0 download, so a single-thread pool would have no consumer;
            // the pool of three meets this.
            if (this.renderThreads.size() > 1) {
                while (this.downloadQueue.remove(tile)) { }
                this.downloadQueue.add(0, tile);
                this.downloadQueue.notifyAll();
            }
        }
    }

    private byte[] getFromMemoryCache(Tile tile) {
        synchronized (this.memoryCache) {
            return this.memoryCache.get(tile);
        }
    }

    private void addToMemoryCache(Tile tile, byte[] data) {
        synchronized (this.memoryCache) {
            tile.setTouched(System.currentTimeMillis());
            this.memoryCache.put(tile, data);
            if (this.memoryCache.size() > this.maxCacheSize) {
                // Sorted by touched time, oldest first, then removed from the head until size is
                // at most two thirds of the limit; 61 entries with limit 60 drop 21 to reach 40.
                List<Tile> sorted = new ArrayList<Tile>(this.memoryCache.keySet());
                Comparator<Tile> touchedComparator = new Comparator<Tile>() {
                    @Override
                    public int compare(Tile o1, Tile o2) {
                        return (int) (o1.getTouched() - o2.getTouched());
                    }
                };
                Collections.sort(sorted, touchedComparator);
                while (this.memoryCache.size() > this.maxCacheSize - this.maxCacheSize / 3) {
                    this.memoryCache.remove(sorted.get(0));
                    sorted.remove(0);
                }

            }
        }
    }

    private class RenderThread extends Thread {
        private final boolean loadFromDiskCacheOnly;
        public RenderThread(int index, boolean fromDiskCache) {
            this.loadFromDiskCacheOnly = fromDiskCache;
            // Daemon, so these threads do not keep the process alive.
            this.setDaemon(true);
            this.setName("renderer #" + index);
        }

        @Override
        public void run() {
            L.debug(TAG, this.getName() + " started, fromDiskCacheOnly=" + this.loadFromDiskCacheOnly);
            try {
                while (!this.isInterrupted()) {
                    byte[] d = null;
                    Tile t = null;
                    if (this.loadFromDiskCacheOnly) {
                        //LOAD from disk cache only
                        synchronized (loadQueue) {
                            // Re-checked in a loop because wait can wake with the queue still
                            // empty or already drained by another thread.
                            while (loadQueue.isEmpty()) {
                                try {
                                    loadQueue.wait();
                                } catch (InterruptedException ie) {
                                    L.error(TAG, this.getName() + " interrupted");
                                    return;
                                }
                            }
                            t = loadQueue.remove(0);
                        }
                        //check if tile didn't get to memory cache from other threads
                        synchronized (memoryCache) {
                            // A tile may have been queued more than once before an earlier copy
                            // was loaded; already-cached ones are skipped.
                            if (memoryCache.containsKey(t)) {
                                continue;
                            }
                        }
                        long s = System.currentTimeMillis();
                        File cacheFile = getCacheFile(t);
                        if (cacheFile.exists()) {
                            d = readFully(cacheFile);
                        }
                        long f = System.currentTimeMillis();
                    } else {
                        //DOWNLOAD from web
                        synchronized (downloadQueue) {
                            // Two threads share this queue, so each rechecks emptiness after
                            // waking.
                            while (downloadQueue.isEmpty()) {
                                try {
                                    downloadQueue.wait();
                                } catch (InterruptedException ie) {
                                    return;
                                }
                            }
                            t = downloadQueue.remove(0);
                        }
                        // Locks are taken in the order downloadInProgress, then memoryCache, so
                        // both sets are checked together.
                        synchronized (downloadInProgress) {
                            //check if tile didn't get to memory cache or downloads from other threads
                            synchronized (memoryCache) {
                                if (memoryCache.containsKey(t) || downloadInProgress.contains(t)) {
                                    continue;
                                }
                            }
                        }
                        d = downloadTile(t);
                    }
                    // A failed read or download gives null; nothing is cached and no listener is
                    // called.
                    if (d != null) {
                        addToMemoryCache(t, d);
                        // Listeners run on this render thread and get the same array that was
                        // stored in the memory cache.
                        for (MapTileLoaderListener l : listeners) {
                            l.onMapTileLoaded(t, d);
                        }
                    }

                }
            } finally {
                L.debug(TAG, this.getName() + " stopped");
            }
        }

        public void terminate() {
            this.interrupt();
        }
    }

    /**
     * Called from a render thread for each tile loaded from disk or web, not on the thread that
     * called renderTile.
     */
    public interface MapTileLoaderListener {
        void onMapTileLoaded(Tile tile, byte[] data);
    }
}
