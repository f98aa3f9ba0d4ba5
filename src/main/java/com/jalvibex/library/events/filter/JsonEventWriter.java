/*
 * Streams events to a Writer as comma-separated JSON texts, each produced from the event's
 * toJsonObject(), after the inherited filter and listener step. Events the filter returns as null
 * are skipped and write nothing.
 */
package com.jalvibex.library.events.filter;

import com.jalvibex.library.json.JsonSerializable;
import com.jalvibex.library.json.JsonUtils;

import java.io.IOException;
import java.io.Writer;

public class JsonEventWriter<T extends JsonSerializable> extends EventProcessor {

    private final Writer writer;
    private boolean hasWritten;

    public JsonEventWriter(Writer writer) {
        this.writer = writer;
    }

    public void process(T event) throws IOException {
        event = (T) super.process(event);
        if (event == null) {
            return;
        }

        // The first written event gets no leading comma, so three events give a,b,c; no enclosing
        // brackets are written by this class.
        if (this.hasWritten) {
            this.writer.append(',');
        }

        String result = JsonUtils.toJsonString(event.toJsonObject());
        this.writer.append(result);

        this.hasWritten = true;
    }

    @Override
    public void write(Object event) throws IOException {
        this.process((T) event);
    }
}
