package app.metadata;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import common.Checks;
import player.BaseRenderer;
import player.DecoderInputBuffer;
import player.Format;
import player.FormatHolder;
import player.PlaybackException;
import player.TrackType;

/** A renderer for metadata. */
public final class MetadataRenderer<T> extends BaseRenderer implements Handler.Callback {
  /**
   * The output to which metadata should be delivered.
   *
   * @param <T> The type of metadata to handle.
   */
  public interface MetadataOutput<T> {

    void onMetadata(T metadata);
  }

  private final MetadataDecoder<T> decoder;
  private final MetadataOutput<T> output;
  private final Handler handler;
  private final DecoderInputBuffer buffer;
  private final FormatHolder formatHolder;

  /**
   * Once true, no more samples are read until flush clears it.
   */
  private boolean inputEnded;
  /**
   * At most one decoded sample is held; while it is non-null, render reads nothing new.
   */
  private T pendingMetadata;
  private long pendingTimeUs;

  /**
   * @param decoder The decoder from which metadata will be obtained.
   * @param output The output.
   * @param outputLooper The looper associated with the thread on which metadata should be output,
   *     or {@code null} to output metadata directly on the calling thread.
   */
  public MetadataRenderer(
      TrackType trackType,
      MetadataDecoder<T> decoder, MetadataOutput<T> output, Looper outputLooper) {
    super(trackType);
    this.decoder = Checks.checkNotNull(decoder);
    this.output = Checks.checkNotNull(output);
    // With no looper, metadata reaches the output synchronously on the thread calling render.
    handler = outputLooper == null ? null : new Handler(outputLooper, this);
    formatHolder = new FormatHolder();
    buffer = new DecoderInputBuffer(1);
  }

  /**
   * Sends the metadata to the output.
   */
  private void postMetadata(T metadata) {
    if (handler != null) {
      // What 0 must match the only case handleMessage accepts.
      handler.obtainMessage(0, metadata).sendToTarget();
    } else {
      invokeOutput(metadata);
    }
  }

  /**
   * Invokes the output.
   */
  private void invokeOutput(T metadata) {
    output.onMetadata(metadata);
  }

  @Override
  public boolean handleMessage(Message msg) {
    @SuppressWarnings("unchecked")
    T metadata = (T) msg.obj;
    // Messages with any other what return false, leaving them to the Handler's own handling.
    switch (msg.what) {
      case 0:
        invokeOutput(metadata);
        return true;
      default:
        return false;
    }
  }

  // BaseRenderer overrides

  @Override
  protected void flush(long positionUs) {
    // Dropping the held sample keeps it from being delivered after the flush; clearing inputEnded
    // lets reading resume.
    pendingMetadata = null;
    inputEnded = false;
  }

  @Override
  protected void render(long positionUs, long elapsedRealtimeUs, boolean isRenderedFirstFrame)
      throws PlaybackException {
    // Input end is seen only when nothing is held, so once isEnded is true no sample is left
    // undelivered.
    if (!inputEnded && pendingMetadata == null) {
      buffer.clear();
      int result = readSource(positionUs, formatHolder, buffer);
      // -3: a sample was read into the buffer, -1: the input has ended
      if (result == -3) {
        pendingTimeUs = buffer.timeUs;
        try {
          // The backing array is passed with buffer.size as the sample's length.
          pendingMetadata = decoder.decode(buffer.data.array(), buffer.size);
        } catch (IOException e) {
          // Decoder failures surface from render as PlaybackException.
          throw new PlaybackException(e);
        }
      } else if (result == -1) {
        inputEnded = true;
      }
    }
    // A sample waits until playback reaches its timestamp, is posted once, then cleared so the
    // next one can be read on a later call.
    if (pendingMetadata != null && pendingTimeUs <= positionUs) {
      postMetadata(pendingMetadata);
      pendingMetadata = null;
    }
  }

  @Override
  protected void onDisabled() throws PlaybackException {
    pendingMetadata = null;
    super.onDisabled();
  }

  @Override
  protected boolean isEnded() {
    return inputEnded;
  }

  @Override
  protected boolean supportsFormat(Format format) {
    if (decoder.canDecode(format.sampleMimeType)) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  protected long getLastTimeUs() {
    return -3L;
  }

  @Override
  protected boolean isReady() {
    // Always ready, whether or not a sample is held.
    return true;
  }
}
