package com.raldeto.mobile.android.order.managers;

import com.raldeto.mobile.android.order.models.volumedata.VolumeRecentHistory;

import java.util.List;

/**
 * This interface is here just to identify the volume manager.
 * The 'implementation' of the manager is in the {@link VolumeManagerImpl}
 */
public interface VolumeManager {
    /**
     * Stores one volume history entry.
     */
    void saveVolume(VolumeRecentHistory volumeRecentHistory);

    List<VolumeRecentHistory> getAll();

    /**
     * duration is used as a row limit, not as a time span.
     */
    List<VolumeRecentHistory> getByDuration(int duration);

}
