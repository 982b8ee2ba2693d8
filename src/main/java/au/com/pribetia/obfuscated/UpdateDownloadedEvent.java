package au.com.pribetia.obfuscated;

import java.io.File;

/**
 * Event which is posted when our updated client has been downloaded.
 */
public final class UpdateDownloadedEvent {
    public final File file;

    UpdateDownloadedEvent(File destination) {
        this.file = destination;
    }

    @Override
    public String toString() {
        return "UpdateDownloaded{" +
                "fileName='" + file.getAbsolutePath() + '\'' +
                '}';
    }
}
