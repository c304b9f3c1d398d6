/*
 * Turns each stream metadata event into a GET request to the URL in the service's URL_API string
 * resource, queued on the service's shared Volley requestQueue. ResultCallback receives the
 * response together with the triggering metadata. Errors go to handlerZero, which ignores them.
 */
package app.playback;

import br.com.dormelin.core.MediaService;
import br.painelstream2.renovaguamiranga.R;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;

public final class MetadataRequester implements MetadataOutput {
    public final MediaService service;

    public MetadataRequester(MediaService mediaService) {

        this.service = mediaService;
    }

    @Override
    public final void onMetadata(Metadata metadata) {

        MediaService mediaService = this.service;

            // on each stream metadata change, fetch the current programme details from the API
            StringRequest request = new StringRequest(Request.Method.GET, mediaService.getString(R.string.URL_API), new ResultCallback(mediaService, metadata), CallbackDispatcher.handlerZero);
            mediaService.requestQueue.add(request);



    }
}
