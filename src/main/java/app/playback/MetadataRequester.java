package app.playback;

import br.com.dormelin.core.MediaService;
import br.painelstream2.renovaguamiranga.R;

import httpqueue.QueueFactory;
import httprequest.TextRequest;

import metadata.MetadataListener;
import metadata.StreamMetadata;

/**
 * Issues one API request per stream metadata event and leaves the result to ResultCallback.
 */
public final class MetadataRequester implements MetadataListener {
    public final MediaService service;

    public MetadataRequester(MediaService mediaService) {

        this.service = mediaService;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {

        MediaService mediaService = this.service;
        int serviceCode = MediaService.serviceCode;

            // on each stream metadata change, fetch the current programme details from the API
            TextRequest request = new TextRequest(0, mediaService.getString(R.string.URL_API), new ResultCallback(mediaService, metadata), CallbackDispatcher.handlerZero);
            // Requests go through the shared queue. A fast run of metadata changes produces one
            // request each, and their results may arrive in any order.
            QueueFactory.create(mediaService).add(request);



    }
}
