package vietbm.edgeview.music_edge.service;

import android.service.notification.NotificationListenerService;

/**
 * The notification listener that notification access is granted to; the edge panels read media
 * sessions under its name.
 */
public class RemoteControllerService extends NotificationListenerService {
}
