package com.quaretec.shr.ui.util.fileupload;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The state machine that splits the saved body of a multipart/form-data upload into its parts.
 * It moves from BEFORE_FILE_STATE (up to the first boundary line) to READ_HEADERS_STATE (the
 * part's header lines, up to an empty line) to READ_FILE_STATE (the part's data, up to the next
 * boundary), and back to READ_HEADERS_STATE until the closing boundary. Each part becomes an
 * UploadResults that receives its data: file parts in a temporary file, form fields in memory.
 * The whole body is parsed by the constructor.
 */
public class UploadState implements FileUploadResourceConstants {

  private static final String HEADER_ENCODING = "UTF-8";

  private static final String CONTENT_DISPOSITION = "Content-Disposition";

  /** The file being parsed and the read buffer over it. */
  private final RandomAccessFile file;
  private final byte[] buffer;
  private int position = 0;
  private int limit = 0;

  /** Where file parts are written. */
  private final File temp_dir;

  private final byte[] start_boundary;
  private final byte[] end_boundary;

  /** "\r\n" plus the boundary: what ends the data of a part, and its KMP failure table. */
  private final byte[] data_end;
  private final int[] data_end_failure;

  /** Data bytes waiting to be written to the current part. */
  private final byte[] pending;
  private int pending_count = 0;

  private int state = BEFORE_FILE_STATE;

  private final List results = new ArrayList();

  /**
   * Parses the upload.
   *
   * @param file the saved request body
   * @param temp_dir directory for the files of the file parts (null: the system's)
   * @param start_boundary the delimiter line ("--" plus the boundary)
   * @param end_boundary the closing delimiter line (the delimiter plus "--")
   * @param buffer buffer to read the file with
   */
  public UploadState(RandomAccessFile file, File temp_dir, byte[] start_boundary, byte[] end_boundary, byte[] buffer)
    throws IOException, EpiException {
    this.file = file;
    this.temp_dir = temp_dir;
    this.start_boundary = start_boundary;
    this.end_boundary = end_boundary;
    this.buffer = buffer;
    this.pending = new byte[buffer.length];

    data_end = new byte[start_boundary.length + 2];
    data_end[0] = '\r';
    data_end[1] = '\n';
    System.arraycopy(start_boundary, 0, data_end, 2, start_boundary.length);
    data_end_failure = failureTable(data_end);

    parse();
  }

  /**
   * @return the UploadResults of the parts, in upload order
   */
  public List getResults() {
    return results;
  }

  private void parse() throws IOException, EpiException {
    HashMap attributes = null;
    while (true) {
      switch (state) {
        case BEFORE_FILE_STATE: {
          byte[] line = readLine();
          if (line == null) {
            throw new EpiException("EXP_BOUNDARY_VALUE_TAG", "Problem during file upload. The boundary value was not found.", SuggestedCategory.UI);
          }
          if (startsWith(line, end_boundary)) {
            return;
          }
          if (startsWith(line, start_boundary)) {
            attributes = new HashMap();
            state = READ_HEADERS_STATE;
          }
          break;
        }
        case READ_HEADERS_STATE: {
          byte[] line = readLine();
          if (line == null) {
            throw new EpiException("EXP_ERROR_WHILE_READING_TAG", "Problem during file upload. The upload ended inside the headers of a part.", SuggestedCategory.UI);
          }
          if (line.length == 0) {
            state = READ_FILE_STATE;
          } else {
            parseHeader(new String(line, HEADER_ENCODING), attributes);
          }
          break;
        }
        case READ_FILE_STATE: {
          UploadResults part = new UploadResults(attributes, temp_dir);
          readData(part);
          if (part.isFile() || part.isFormData()) {
            part.close();
          }
          results.add(part);
          // the rest of the boundary line tells whether another part follows
          byte[] rest = readLine();
          if (rest == null || (rest.length >= 2 && rest[0] == '-' && rest[1] == '-')) {
            return;
          }
          attributes = new HashMap();
          state = READ_HEADERS_STATE;
          break;
        }
        default:
          return;
      }
    }
  }

  /**
   * Puts the values of one header line into the part's attributes: for Content-Disposition its
   * parameters (name, filename, quotes kept), for any other header the header itself (e.g.
   * Content-Type).
   */
  private static void parseHeader(String line, HashMap attributes) {
    int colon = line.indexOf(':');
    if (colon < 0) {
      return;
    }
    String header = line.substring(0, colon).trim();
    String value = line.substring(colon + 1).trim();
    if (CONTENT_DISPOSITION.equalsIgnoreCase(header)) {
      String[] params = splitParameters(value);
      for (int i = 0; i < params.length; i++) {
        int eq = params[i].indexOf('=');
        if (eq > 0) {
          attributes.put(params[i].substring(0, eq).trim(), params[i].substring(eq + 1).trim());
        }
      }
    } else if (CONTENT_TYPE.equalsIgnoreCase(header)) {
      attributes.put(CONTENT_TYPE, value);
    } else {
      attributes.put(header, value);
    }
  }

  /**
   * Splits "form-data; name=\"a\"; filename=\"x;y.txt\"" at the semicolons outside quotes.
   */
  private static String[] splitParameters(String value) {
    ArrayList params = new ArrayList();
    StringBuffer current = new StringBuffer();
    boolean quoted = false;
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '"') {
        quoted = !quoted;
      }
      if (c == ';' && !quoted) {
        params.add(current.toString());
        current = new StringBuffer();
      } else {
        current.append(c);
      }
    }
    params.add(current.toString());
    return (String[]) params.toArray(new String[params.size()]);
  }

  /**
   * Copies the data of a part to it, up to (not including) the line break before the next
   * boundary, which is consumed.
   */
  private void readData(UploadResults part) throws IOException, EpiException {
    int matched = 0;
    pending_count = 0;
    while (true) {
      int b = read();
      if (b < 0) {
        throw new EpiException("EXP_ERROR_WHILE_READING_TAG", "Problem during file upload. The upload ended inside the data of a part.", SuggestedCategory.UI);
      }
      while (matched > 0 && (byte) b != data_end[matched]) {
        // the first bytes of the partial match can no longer be part of a boundary
        int keep = data_end_failure[matched - 1];
        emit(part, data_end, 0, matched - keep);
        matched = keep;
      }
      if ((byte) b == data_end[matched]) {
        matched++;
        if (matched == data_end.length) {
          flush(part);
          return;
        }
      } else {
        pending[pending_count++] = (byte) b;
        if (pending_count == pending.length) {
          flush(part);
        }
      }
    }
  }

  private void emit(UploadResults part, byte[] bytes, int offset, int length) throws IOException {
    for (int i = 0; i < length; i++) {
      pending[pending_count++] = bytes[offset + i];
      if (pending_count == pending.length) {
        flush(part);
      }
    }
  }

  private void flush(UploadResults part) throws IOException {
    if (pending_count > 0) {
      part.write(pending, 0, pending_count);
      pending_count = 0;
    }
  }

  /**
   * KMP failure table: for each prefix length i+1, the length of its longest proper prefix that
   * is also its suffix.
   */
  private static int[] failureTable(byte[] pattern) {
    int[] failure = new int[pattern.length];
    int k = 0;
    for (int i = 1; i < pattern.length; i++) {
      while (k > 0 && pattern[i] != pattern[k]) {
        k = failure[k - 1];
      }
      if (pattern[i] == pattern[k]) {
        k++;
      }
      failure[i] = k;
    }
    return failure;
  }

  private static boolean startsWith(byte[] line, byte[] prefix) {
    if (line.length < prefix.length) {
      return false;
    }
    for (int i = 0; i < prefix.length; i++) {
      if (line[i] != prefix[i]) {
        return false;
      }
    }
    return true;
  }

  /**
   * The next line without its line break ("\r\n" or "\n"), or null at the end of the file.
   */
  private byte[] readLine() throws IOException {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    int b = read();
    if (b < 0) {
      return null;
    }
    while (b >= 0 && b != '\n') {
      line.write(b);
      b = read();
    }
    byte[] bytes = line.toByteArray();
    if (bytes.length > 0 && bytes[bytes.length - 1] == '\r') {
      byte[] trimmed = new byte[bytes.length - 1];
      System.arraycopy(bytes, 0, trimmed, 0, trimmed.length);
      bytes = trimmed;
    }
    return bytes;
  }

  private int read() throws IOException {
    if (position == limit) {
      limit = file.read(buffer);
      position = 0;
      if (limit <= 0) {
        limit = 0;
        return -1;
      }
    }
    return buffer[position++] & 0xFF;
  }
}
