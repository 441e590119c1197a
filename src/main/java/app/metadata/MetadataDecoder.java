package app.metadata;

import player.DecoderException;

/** Decodes metadata from binary data. */
public interface MetadataDecoder<T> {

  /** Returns whether this decoder can decode samples of the provided {@code mimeType}. */
  boolean canDecode(String mimeType);

  /**
   * Decodes the given data and returns the resulting metadata.
   *
   * @param data The data to decode.
   * @param size The size of the data we're decoding
   * @return Metadata represented by the data.
   * @throws DecoderException If decoding fails.
   */
  T decode(byte[] data, int size) throws DecoderException;
}
