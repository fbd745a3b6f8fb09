/*
 * Sends each transaction's request to a backend connection, then passes a derived PDU to a second
 * listener, and finally hands the backend's response back to the original transaction. Read
 * functions 1 to 4 each become a single reply under another function code. Write-type functions 5,
 * 6, 0x0f, 0x10, 0x15 and 0x16 forward the request itself. 0x17 does both, and 0x14 rebuilds a
 * file-record reply. If the backend fails, the original transaction fails and the remaining steps
 * are skipped.
 */
package app.registers;

import uk.co.norrotec.util.Reporter;

/** Route application-layer requests to slave devices. */
public class RequestDispatcher implements TransactionListener {

  /**
   * backend runs each request; next receives the derived PDUs; reporter is used for every derived
   * transaction.
   */
  private final TransactionConnection backend;
  private final TransactionListener    next;
  private final Reporter               reporter;

  public RequestDispatcher(TransactionConnection backend, TransactionListener next,
                           Reporter reporter) {
    if (reporter == null)
      throw new NullPointerException("reporter must not be null");
    this.backend = backend;
    this.next = next;
    this.reporter = reporter;
  }

  /**
   * The reply carries the mapped function code, so a response with byte count 4 yields data of 2 +
   * 2 + 1 + 4 = 9 bytes; the assert requires next to finish the transaction before it returns.
   */
  private void sendSingleResponse(ModbusPdu request, ModbusPdu response, int function,
                                  Reporter reporter) {
    // Build a reply from the request's first two words followed by the
    // response's byte count and data.

    ByteWriter data = new ByteWriter();
    data.writeShort(request.getWord(0));
    data.writeShort(request.getWord(2));
    // The byte count is read from the first data byte and that many following bytes are copied, so
    // the response must hold at least nbytes + 1 bytes.
    int            nbytes   = response.getByte(0);
    data.writeByte((byte) nbytes);
    data.writeBytes(response.getBytes(1, nbytes));

    ModbusPdu reply = new ModbusPdu(true, request.getSlaveAddress(), function, 0,
                                    data.toByteArray(), backend.getContext());
    Transaction transaction = new Transaction(reply, reporter);
    next.onFinished(transaction);
    assert transaction.isFinished() : transaction.getState();
  }

  /**
   * Rebuilds a file-record reply by pairing each 7-byte request entry (reference type, file
   * number, record number, record length) with its response entry (length byte, reference type 6,
   * data), then delivers it to next under function 0x45. A malformed entry on either side ends the
   * method quietly and sends nothing.
   */
  private void copyFileRecordReply(ModbusPdu request, ModbusPdu response, Reporter reporter) {
    assert reporter.debug("copyFileRecordReplyToSlave OK");
    ByteWriter out = new ByteWriter();
    // Byte count placeholder, filled in below.
    out.writeByte(0);
    // pi walks the request and ri walks the response, and both start past the first byte.
    int ri = 1;
    int pi = 1;
    while (pi < request.getDataLength()) {
      int refType = request.getByte(pi);
      if (refType != 6) {
        assert reporter.debug("copyFileRecordReplyToSlave %d %d: bad request refType %d", pi, ri,
                              refType);
        return;
      }
      int filenum = request.getWord(pi + 1);
      if (filenum <= 0) {
        assert reporter.debug("copyFileRecordReplyToSlave %d %d: bad filenum %d", pi, ri, filenum);
        return;
      }
      int recordNumber = request.getWord(pi + 3);
      int recordLength = request.getWord(pi + 5);

      // The length byte, the reference type and at least one more byte must exist before anything
      // is read.
      if (ri + 2 >= response.getDataLength()) {
        assert reporter.debug("copyFileRecordReplyToSlave %d %d: bad response size %d", pi, ri,
                              response.getDataLength());
        return;
      }
      int rlen = response.getByte(ri);
      // rlen counts the reference type plus the data, so the entry covers ri + 1 through ri +
      // rlen.
      if (ri + 1 + rlen > response.getDataLength()) {
        assert reporter.debug("copyFileRecordReplyToSlave %d %d: bad response len %d %d", pi, ri,
                              rlen, response.getDataLength());
        return;
      }
      int ref = response.getByte(ri + 1);
      if (ref != 6) {
        assert reporter.debug("copyFileRecordReplyToSlave %d %d: bad response refType %d", pi, ri,
                              ref);
        return;
      }
      // rlen - 1 data bytes follow the reference type; for example, rlen 5 gives 4 bytes.
      byte[] data = response.getBytes(ri + 2, rlen - 1);

      out.writeByte(6);
      out.writeShort(filenum);
      out.writeShort(recordNumber);
      out.writeShort(recordLength);
      out.writeBytes(data);
      // Each request entry is 7 bytes, and each response entry is its length byte plus rlen bytes.
      pi += 7;
      ri += rlen + 1;
    }

    byte[] message = out.toByteArray();
    // The count excludes the placeholder byte; for example, one entry with 4 data bytes gives 1 +
    // 7 + 4 = 12 bytes and a count of 11. A message over 256 bytes gets 0 because the count would
    // not fit.
    message[0] = (message.length > 256) ? 0 : (byte) (message.length - 1);

    ModbusPdu reply =
        new ModbusPdu(true, request.getSlaveAddress(), 0x45, 0, message, backend.getContext());
    Transaction transaction = new Transaction(reply, reporter);
    next.onFinished(transaction);
    assert transaction.isFinished() : transaction.getState();
    ConnectionException exception = transaction.getFailure();
    if (exception != null) {
      assert reporter.debug("copyFileRecordReplyToSlave exception: %s", exception.getMessage());
    } else {
      assert reporter.debug("copyFileRecordReplyToSlave OK");
    }
  }

  @Override
  public final void onFinished(Transaction transaction) {
    // The request is wrapped in a new transaction, so the backend finishes its own copy and the
    // original stays open for the final response.
    transaction.markActive();

    ModbusPdu   request     = transaction.getRequest();
    Transaction transaction1 = new Transaction(request, transaction.getReporter());
    backend.onFinished(transaction1);
    // The backend must complete synchronously, because its failure and response are read right
    // afterwards.
    assert transaction1.isFinished() : transaction1.getState();

    ConnectionException exception = transaction1.getFailure();
    if (exception != null) {
      // On failure no derived PDU goes to next, and only a trace separator is logged.
      transaction.failWith(exception);
      TraceLog traceLog = backend.getContext();
      if (traceLog != null)
        traceLog.logSeparator();
      return;
    }

    ModbusPdu response = transaction1.getResponse();

    // Wrap the response into a distinct complete PDU in response to the
    // original request.

    switch (request.getFunctionCode()) {
    case 1:
      sendSingleResponse(request, response, 0x44, reporter);
      break;
    case 2:
      sendSingleResponse(request, response, 0x42, reporter);
      break;
    case 3:
      sendSingleResponse(request, response, 0x43, reporter);
      break;
    case 4:
      sendSingleResponse(request, response, 0x41, reporter);
      break;

    case 5:
    case 6:
    case 0x0f:
    case 0x10:
    case 0x15:
    case 0x16: {
      Transaction transaction2 = new Transaction(request, reporter);
      next.onFinished(transaction2);
      assert transaction2.isFinished() : transaction2.getState();
      break;
    }

    // The combined request is forwarded first, and then its read result is sent as a 0x43 reply.
    case 0x17: {
      Transaction transaction2 = new Transaction(request, reporter);
      next.onFinished(transaction2);
      assert transaction2.isFinished() : transaction2.getState();
      sendSingleResponse(request, response, 0x43, reporter);
      break;
    }

    case 0x14:
      copyFileRecordReply(request, response, reporter);
      break;
    // Other function codes get only a trace separator; the response is still returned to the
    // client below.
    default:
      TraceLog traceLog = backend.getContext();
      if (traceLog != null)
        traceLog.logSeparator();
    }

    // Return the response to the client.
    transaction.receiveResponse(transaction1.getResponse());
    // Without a response handler this thread blocks until the transaction finishes; an interrupt
    // ends the wait and restores the thread's interrupt flag.
    if (!transaction.hasResponseHandler())
      try {
        transaction.awaitFinished();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
  }
}
