/*
 * Builds and sends Modbus requests to one unit over a TransactionConnection, covering holding and
 * input registers, coils, discrete inputs, file records and the FIFO queue. Each blocking
 * operation creates a ResponseFuture and either passes it as the waiter to a private send method
 * or builds the request inline. It then checks counts and sizes against maxPduSize and the option
 * flags, writes the request body with ByteWriter, and creates a transaction whose response handler
 * receives the waiter, before blocking in await. Every transaction gets the same
 * ResponseTimeEstimator, so getClock reflects all traffic from this sender. RegisterMap supplies
 * address translation, counts and encoded data, while the listener serves the file-record methods.
 */
package app.registers;

import uk.co.norrotec.util.ByteUtils;
import uk.co.norrotec.util.Reporter;

public class ModbusRequestSender {
  /**
   * Supplies address translation (holdingAddress, inputAddress, coilIndex, discreteIndex), unit
   * and byte counts, coil and discrete widths, bit and byte ordering flags, and the encoded bytes
   * for every register or coil write.
   */
  final RegisterMap model;
  /**
   * Starts null and is read only by readFileRecords and writeFileRecords, so setListener must be
   * called before either of them.
   */
  RegisterTransfer listener;
  final TransactionConnection transport;
  final int unitId;
  /**
   * Upper bound for request and response PDUs; read paths only log a warning when a response would
   * exceed it, while write paths report it through throwUncheckedProtocolException with M106.
   */
  private final int maxPduSize;
  /**
   * Only ever produces warnings (M104, M107) in this class; it never stops a request from being
   * sent.
   */
  private final boolean enforceCountLimits;
  /**
   * A zero count is logged as a warning but the request is still sent; in checkPduLength this flag
   * also switches from a minimum-length check to an exact-length check.
   */
  final boolean rejectZeroCount;
  /**
   * When false, byte counts above 255 are reported (warnings on reads, M105 on writes); when true,
   * checkPduLength takes the data length from the response instead of the expected count.
   */
  final boolean allowLargeByteCount;
  /**
   * Makes writeByAddress use Write Single Register (6) or Write Single Coil (5) instead of the
   * multiple-write functions, and refuse values that need more than one register or coil.
   */
  private final boolean singleWriteMode;
  /**
   * One estimator per sender, attached to every transaction this class creates; getClock reads its
   * smoothed value.
   */
  private final ResponseTimeEstimator clock;
  final Reporter logger;

  public ModbusRequestSender(RegisterMap model,
                             TransactionConnection transport,
                             int unitId,
                             int maxPduSize,
                             boolean enforceCountLimits,
                             boolean rejectZeroCount,
                             boolean allowLargeByteCount,
                             boolean singleWriteMode) {
    this.model = model;
    this.transport = transport;
    this.unitId = unitId;
    this.maxPduSize = maxPduSize;
    this.enforceCountLimits = enforceCountLimits;
    this.rejectZeroCount = rejectZeroCount;
    this.allowLargeByteCount = allowLargeByteCount;
    this.singleWriteMode = singleWriteMode;

    logger = transport.getReporter();
    listener = null;
    clock = new ResponseTimeEstimator();
  }

  public final void setListener(RegisterTransfer listener) {
    this.listener = listener;
  }

  /**
   * Modbus uses unit 0 for broadcast, and a read cannot be answered from a broadcast; only the
   * read-style methods call this, and none of the write methods do.
   */
  private void warnIfBroadcast() {
    if (unitId == 0) {
      logger.warn("M123", "Invalid command: broadcasting a read request");
    }
  }

  /**
   * Fails before any request is built, so no transaction is ever created without a handler to
   * notify.
   */
  private static void requireWaiter(ResultHandler waiter) {
    if (waiter == null)
      throw new NullPointerException("waiter");
  }

  /**
   * Smoothed response time over all transactions from this sender, in whatever units
   * ResponseTimeEstimator records.
   */
  public final long getClock() {
    return clock.getSmoothedValue();
  }

  public final void readByAddress(int address, int count) throws ConnectionException, InterruptedException {
    ResponseFuture future = new ResponseFuture(this);
    ResponseFuture waiter = future;
    int quantity = count;
    int start = address;
    ModbusRequestSender sender = this;
    requireWaiter(waiter);
    sender.warnIfBroadcast();
    AddressMap map = sender.model.getAddressMap();
    AddressRange range = map.areaOf(start);
    // An address outside every range fails with code 2 before anything is sent.
    if (range == null)
      throw new ConnectionException(2, "M010", "Address " + start + " is not in any address range");
    // The read function is chosen by which area of the address map contains the address; register
    // areas take count as a unit count unchanged.
    if (range == map.getHoldingRegisters()) {
      sender.sendReadHoldingRegisters(start, quantity, waiter);
    } else if (range == map.getInputRegisters()) {
      sender.sendReadInputRegisters(start, quantity, waiter);
    } else if (range == map.getCoils()) {
      int width = sender.model.getCoilWidth();
      // A non-zero width turns units into bits as (count * width) << 3, since * binds tighter than
      // <<; count 3 with width 2 gives 48 coils, while width 0 means count is already a coil
      // count.
      sender.sendReadCoils(start, width == 0 ? quantity : quantity * width << 3, waiter);
    } else if (range == map.getDiscreteInputs()) {
      int width = sender.model.getDiscreteWidth();
      sender.sendReadDiscreteInputs(start, width == 0 ? quantity : quantity * width << 3, waiter);
    }
    // Blocks until the handler given this future reports a result; an interrupt surfaces as
    // InterruptedException.
    future.await();
  }

  /**
   * value is used as the quantity in units, not as the data; the bytes actually written come from
   * the model's encode.
   */
  public final void writeByAddress(int address, int value) throws ConnectionException, InterruptedException {
    ResponseFuture future = new ResponseFuture(this);
    ResponseFuture waiter = future;
    int quantity = value;
    int start = address;
    AddressMap map = model.getAddressMap();
    AddressRange range = map.areaOf(start);
    if (range == null) {
      ErrorCodes.throwProtocolException("M010", "Address " + start + " is not in any address range");
    }
    if (range == map.getHoldingRegisters()) {
      if (singleWriteMode) {
        // unitCount says how many registers quantity units at start occupy; a two-register value
        // gives 2 and is refused here because function 6 carries one register.
        int count = model.unitCount(start, quantity, range);
        if (count != 1)
          throw new ConnectionException(1, null,
                  "Can't use Write Single Register for multi-register value at address " +
                          start + "(count " + count + ")");
        sendWriteSingleRegister(start, waiter);
      } else {
        sendWriteMultipleRegisters(start, quantity, waiter);
      }
    } else if (range == map.getCoils()) {
      int width = model.getCoilWidth();
      if (singleWriteMode) {
        // Write Single Coil carries one bit, so both a quantity other than 1 and any non-zero coil
        // width are refused.
        if (quantity != 1 || width != 0)
          throw new ConnectionException(1, null,
                  "Can't use Write Single Coil for multiple coils at address " + start);
        sendWriteSingleCoil(start, waiter);
      } else {
        // Same unit-to-bit conversion as readByAddress: quantity 2 with width 1 gives 16 coils.
        int count = width == 0 ? quantity : quantity * width << 3;
        sendWriteMultipleCoils(start, count, waiter);
      }
    } else if (range == map.getInputRegisters()) {
      // Input registers and discrete inputs are read-only in this class, so these branches throw
      // instead of sending.
      throw new ConnectionException(1, null,
              "Writing to Input Register not allowed");
    } else if (range == map.getDiscreteInputs()) {
      throw new ConnectionException(1, null,
              "Writing to Discrete Input not allowed");
    }
    future.await();
  }


  //----- Read operations -----

  private void sendReadHoldingRegisters(int address, int quantity, ResultHandler waiter) throws ConnectionException {
    requireWaiter(waiter);
    warnIfBroadcast();
    AddressRange range = this.model.getAddressMap().getHoldingRegisters();
    // The model computes both the register count placed in the request and, below, the data byte
    // count expected in the response from address and quantity.
    int count = this.model.unitCount(address, quantity, range);
    if (rejectZeroCount && count == 0)
      logger.warn("M125", "Invalid read count (0)");
    // The count is written with writeShort, so anything above 0xffff would not fit in the field.
    if (count > 0xffff) {
      ErrorCodes.throwUncheckedProtocolException("M114", "Invalid read count (" + count + ") - will not fit in 16 bits");
    }
    int bytes = this.model.byteCount(address, quantity, range);
    // Only the first failing check in this chain is logged, and none of them stop the request. The
    // +2 allows for the function code and byte-count byte ahead of the data, and 250 bytes equals
    // 125 registers of 2 bytes.
    if (bytes + 2 > this.maxPduSize)
      logger.warn("M103", "Invalid read count (" + quantity + ") - response would exceed max PDU size (" + this.maxPduSize + " bytes)");
    else if (!this.allowLargeByteCount && bytes > 0xff)
      logger.warn("M102", "Invalid read count (" + quantity + ") - response byte count (" + bytes + ") would not fit in a byte");
    else if (this.enforceCountLimits && bytes > 250)
      logger.warn("M104", "Invalid read count (" + quantity + ") - exceeds count limit (125 * 2 bytes)");
    // The request carries the model's holdingAddress for address, while the handler still gets the
    // caller's address, quantity and range.
    int startAddress = this.model.holdingAddress(address);
    ByteWriter writer = new ByteWriter();
    writer.writeShort(startAddress);
    writer.writeShort(count);
    // Function code 3 is Read Holding Registers; the handler is given the expected byte count with
    // the caller's address and quantity.
    Transaction transaction = this.transport.createTransaction(
            this.unitId, 3, writer.toByteArray(), new ByteRangeResponseHandler(this, bytes, address, quantity, range, waiter));
    transaction.setResponseTimeMonitor(clock);
    this.transport.onFinished(transaction);
  }

  /**
   * Blocking form: the same future serves as the waiter passed down and as the object await blocks
   * on.
   */
  public final void readHoldingRegisters(int address, int quantity) throws ConnectionException, InterruptedException {
    ResponseFuture future = new ResponseFuture(this);
    sendReadHoldingRegisters(address, quantity, future);
    future.await();
  }

  /**
   * Same checks and layout as sendReadHoldingRegisters, but on the input-register range, with the
   * model's inputAddress and function code 4.
   */
  private void sendReadInputRegisters(int address, int quantity, ResultHandler waiter) throws ConnectionException {
    requireWaiter(waiter);
    warnIfBroadcast();
    AddressRange range = this.model.getAddressMap().getInputRegisters();
    int count = this.model.unitCount(address, quantity, range);
    if (rejectZeroCount && count == 0)
      logger.warn("M125", "Invalid read count (0)");
    if (count > 0xffff) {
      ErrorCodes.throwUncheckedProtocolException("M114", "Invalid read count (" + count + ") - will not fit in 16 bits");
    }
    int bytes = this.model.byteCount(address, quantity, range);
    if (bytes + 2 > this.maxPduSize)
      logger.warn("M103", "Invalid read count (" + quantity + ") - response would exceed max PDU size (" + this.maxPduSize + " bytes)");
    else if (!this.allowLargeByteCount && bytes > 0xff)
      logger.warn("M102", "Invalid read count (" + quantity + ") - response byte count (" + bytes + ") would not fit in a byte");
    else if (this.enforceCountLimits && bytes > 250)
      logger.warn("M104", "Invalid read count (" + quantity + ") - exceeds count limit (125 * 2 bytes)");
    int inputStart = this.model.inputAddress(address);
    ByteWriter writer = new ByteWriter();
    writer.writeShort(inputStart);
    writer.writeShort(count);
    Transaction transaction = this.transport.createTransaction(
            this.unitId, 4, writer.toByteArray(), new ByteRangeResponseHandler(this, bytes, address, quantity, range, waiter));
    transaction.setResponseTimeMonitor(clock);
    this.transport.onFinished(transaction);
  }

  public final void readInputRegisters(int address, int quantity) throws ConnectionException, InterruptedException {
    ResponseFuture future = new ResponseFuture(this);
    sendReadInputRegisters(address, quantity, future);
    future.await();
  }

  //----- Write operations -----

  private void sendWriteMultipleRegisters(int address, int quantity, ResultHandler waiter) throws ConnectionException {
    requireWaiter(waiter);
    AddressRange range = model.getAddressMap().getHoldingRegisters();
    int count = model.unitCount(address, quantity, range);
    if (rejectZeroCount && count == 0)
      logger.warn("M126", "Invalid write count (0)");
    if (count > 0xffff)
      ErrorCodes.throwUncheckedProtocolException(
              "M115", "Invalid write count (" + count + ") - will not fit in 16 bits");
    int startAddress = model.holdingAddress(address);
    TraceBuffer trace = new TraceBuffer();
    // encode produces the register bytes and records into trace, which is attached to the outgoing
    // request further down.
    byte[] data = model.encode(address, quantity, range, trace, unitId, true);
    // The +6 covers the function code, start address (2), count (2) and byte count (1) that
    // precede the data.
    if (data.length + 6 > maxPduSize) {
      ErrorCodes.throwUncheckedProtocolException("M106", "Invalid write count (" + quantity +
              ") - request would exceed max PDU size (" + maxPduSize + " bytes)");
    }
    if (!allowLargeByteCount && data.length > 0xff)
      ErrorCodes.throwUncheckedProtocolException("M105", "Invalid write count (" +
              quantity + ") - byte count (" + data.length + ") would not fit in a byte");
    // 246 bytes is 123 registers; unlike the two checks above, this one only warns.
    if (enforceCountLimits && data.length > 246)
      logger.warn("M107", "Invalid write count (" + quantity + ") - exceeds count limit (123 * 2 bytes)");
    // Function 16 body: start address, register count, a one-byte byte count, then the encoded
    // data.
    ByteWriter writer = new ByteWriter();
    writer.writeShort(startAddress);
    writer.writeShort(count);
    // The byte-count field is one byte, so a length above 255 is written as 0 rather than a
    // wrapped value; 300 bytes gives 0, not 44.
    writer.writeByte(data.length > 0xff ? 0 : data.length);
    writer.writeBytes(data);
    Transaction transaction = transport.createTransaction(
            unitId, 16, writer.toByteArray(), new AddressCountCheckHandler(this, startAddress, count, waiter));
    transaction.setResponseTimeMonitor(clock);
    transaction.getRequest().setListener(trace);
    transport.onFinished(transaction);
  }

  public final void writeMultipleRegisters(int address, int quantity) throws ConnectionException, InterruptedException {
    ResponseFuture future = new ResponseFuture(this);
    sendWriteMultipleRegisters(address, quantity, future);
    future.await();
  }

  /**
   * Function 6 body is the translated address followed by the encoded bytes of exactly one unit,
   * with no count or byte-count field.
   */
  private void sendWriteSingleRegister(int address, ResultHandler waiter) throws ConnectionException {
    requireWaiter(waiter);
    AddressRange range = model.getAddressMap().getHoldingRegisters();
    int startAddress = model.holdingAddress(address);
    TraceBuffer trace = new TraceBuffer();
    byte[] data = model.encode(address, 1, range, trace, unitId, true);
    ByteWriter writer = new ByteWriter();
    writer.writeShort(startAddress);
    writer.writeBytes(data);
    Transaction transaction = transport.createTransaction(
            unitId, 6, writer.toByteArray(), new AddressValueCheckHandler(this, startAddress, waiter));
    transaction.setResponseTimeMonitor(clock);
    transaction.getRequest().setListener(trace);
    transport.onFinished(transaction);
  }

  public final void writeSingleRegister(int address) throws ConnectionException, InterruptedException {
    ResponseFuture future = new ResponseFuture(this);
    sendWriteSingleRegister(address, future);
    future.await();
  }

  public final void writeLongs(int address, long first, long second) throws ConnectionException, InterruptedException {
    ResponseFuture future = new ResponseFuture(this);
    ResponseFuture waiter = future;
    long secondValue = second;
    long firstValue = first;
    int start = address;
    ModbusRequestSender sender = this;
    requireWaiter(waiter);
    int startAddress = sender.model.holdingAddress(start);
    // n1 is the register count of the value at start, and the buffer holds two such values of n1 *
    // 2 bytes each. n1 = 1 gives 4 bytes with second at offset 2, and n1 = 2 gives 8 bytes with
    // second at offset 4.
    int n1 = sender.model.registerCountOf(start);
    int n2 = n1;
    byte[] data = new byte[n1 << 2];
    sender.model.storeValue(n2, firstValue, data, 0, 0);
    sender.model.storeValue(n2, secondValue, data, n1 << 1, 0);
    ByteWriter writer = new ByteWriter();
    writer.writeShort(startAddress);
    writer.writeBytes(data);
    // Function 22 (Mask Write Register) body is the address followed by the two stored fields; no
    // count is sent and no broadcast warning is issued.
    Transaction transaction = sender.transport.createTransaction(
            sender.unitId, 22, writer.toByteArray(), new AddressMaskCheckHandler(sender, startAddress, waiter));
    transaction.setResponseTimeMonitor(sender.clock);
    sender.transport.onFinished(transaction);
    future.await();
  }


  private void sendReadCoils(int address, int quantity, ResultHandler waiter) {
    requireWaiter(waiter);
    warnIfBroadcast();
    // Coil quantities are already bits, so they are checked directly rather than through
    // unitCount.
    if (rejectZeroCount && quantity == 0)
      logger.warn("M125", "Invalid read count (0)");
    if (quantity > 0xffff) {
      ErrorCodes.throwUncheckedProtocolException("M114",
              "Invalid read count (" + quantity + ") - will not fit in 16 bits");
    }
    // The response packs eight coils per byte, rounded up: 10 coils need 2 bytes.
    int bytes = (quantity + 7) / 8;
    if (bytes + 2 > maxPduSize) {
      logger.warn("M103", "Invalid read count (" + quantity
              + ") - response would exceed max PDU size (" + maxPduSize + " bytes)");
    } else if (!allowLargeByteCount && bytes > 0xff) {
      logger.warn("M102", "Invalid read count (" + quantity
              + ") - response byte count (" + bytes + ") would not fit in a byte");
    } else if (enforceCountLimits && quantity > 2000) {
      logger.warn("M104", "Invalid read count (" + quantity + ") - exceeds count limit (2000)");
    }
    AddressMap addressMap = model.getAddressMap();
    AddressRange range = addressMap.getCoils();
    int width = model.getCoilWidth();
    // A unit of width bytes covers width * 8 coils, and readCount rounds up to whole units; 20
    // coils with width 1 gives 3 units, and width 0 means one coil per unit.
    int unitsPerRead = width == 0 ? 1 : width << 3;
    // coilIndex with a zero second element gives the protocol start index written into the
    // request.
    int startIndex = model.coilIndex(new IntPair(address, 0));
    int readCount = (quantity + unitsPerRead - 1) / unitsPerRead;
    ByteWriter writer = new ByteWriter();
    writer.writeShort(startIndex);
    // The request carries the bit quantity, while the handler is given the unit count readCount.
    writer.writeShort(quantity);
    Transaction transaction = transport.createTransaction(
            unitId, 1, writer.toByteArray(), new SwapBytesReadHandler(this, bytes, address, readCount, range, waiter));
    transaction.setResponseTimeMonitor(clock);
    transport.onFinished(transaction);
  }

  public final void readCoils(int address, int quantity) throws ConnectionException, InterruptedException {
    ResponseFuture future = new ResponseFuture(this);
    sendReadCoils(address, quantity, future);
    future.await();
  }

  /**
   * Mirrors sendReadCoils for discrete inputs, using discreteIndex, the discrete width, function
   * code 2 and a different reply handler.
   */
  private void sendReadDiscreteInputs(int address, int quantity, ResultHandler waiter) {
    requireWaiter(waiter);
    warnIfBroadcast();
    if (rejectZeroCount && quantity == 0)
      logger.warn("M125", "Invalid read count (0)");
    if (quantity > 0xffff)
      ErrorCodes.throwUncheckedProtocolException("M114",
              "Invalid read count (" + quantity + ") - will not fit in 16 bits");
    AddressMap addressMap = model.getAddressMap();
    AddressRange range = addressMap.getDiscreteInputs();
    int width = model.getDiscreteWidth();
    int bytes = (quantity + 7) / 8;
    if (bytes + 2 > maxPduSize)
      logger.warn("M103", "Invalid read count (" + quantity + ") - response would exceed max PDU size (" + maxPduSize + " bytes)");
    else if (!allowLargeByteCount && bytes > 0xff)
      logger.warn("M102", "Invalid read count (" + quantity + ") - response byte count (" + bytes + ") would not fit in a byte");
    else if (enforceCountLimits && quantity > 2000)
      logger.warn("M104", "Invalid read count (" + quantity + ") exceeds count limit (2000)");
    int unitsPerRead = width == 0 ? 1 : width << 3;
    int startIndex = model.discreteIndex(new IntPair(address, 0));
    int readCount = (quantity + unitsPerRead - 1) / unitsPerRead;
    ByteWriter writer = new ByteWriter();
    writer.writeShort(startIndex);
    writer.writeShort(quantity);
    Transaction transaction = transport.createTransaction(
            unitId, 2, writer.toByteArray(), new SwapWordsReadHandler(this, bytes, address, readCount, range, waiter));
    transaction.setResponseTimeMonitor(clock);
    transport.onFinished(transaction);
  }

  public final void readDiscreteInputs(int address, int quantity) throws ConnectionException, InterruptedException {
    ResponseFuture future = new ResponseFuture(this);
    sendReadDiscreteInputs(address, quantity, future);
    future.await();
  }

  private void sendWriteMultipleCoils(int address, int quantity, ResultHandler waiter) throws ConnectionException {
    requireWaiter(waiter);
    AddressMap addressMap = model.getAddressMap();
    AddressRange range = addressMap.getCoils();
    if (rejectZeroCount && quantity == 0)
      logger.warn("M126", "Invalid write count (0)");
    if (quantity > 0xffff)
      ErrorCodes.throwUncheckedProtocolException("M115",
              "Invalid write count (" + quantity + ") - will not fit in 16 bits");
    int width = model.getCoilWidth();
    int bytes = (quantity + 7) / 8;
    int unitsPerWrite = width == 0 ? 1 : width << 3;
    int startIndex = model.coilIndex(new IntPair(address, 0));
    int writeCount = (quantity + unitsPerWrite - 1) / unitsPerWrite;
    // bytes counts one bit per coil, and expectedBytes recomputes it from units: width 0 packs
    // writeCount coils into (writeCount + 7) / 8 bytes, otherwise writeCount * width bytes. For 32
    // coils at width 2 that is 2 units and 4 bytes both ways.
    int expectedBytes = width == 0 ? (writeCount + 7) / 8 : writeCount * width;
    TraceBuffer trace = new TraceBuffer();
    byte[] data = model.encode(address, writeCount, range, trace, unitId, true);
    // These asserts run only with assertions enabled; otherwise a length mismatch between encode
    // and the coil count is not caught here.
    assert data.length == bytes;
    assert data.length == expectedBytes;
    if (bytes + 6 > maxPduSize) {
      ErrorCodes.throwUncheckedProtocolException("M106", "Invalid write count (" + quantity +
              ") - request would exceed max PDU size (" + maxPduSize + " bytes)");
    }
    if (!allowLargeByteCount && bytes > 0xff) {
      ErrorCodes.throwUncheckedProtocolException("M105", "Invalid write count (" +
              quantity + ") - byte count (" + data.length + ") would not fit in a byte");
    }
    // 1968 is the coil limit used for function 15; like the other count limits it only warns.
    if (enforceCountLimits && quantity > 1968)
      logger.warn("M107", "Invalid write count (" +
              quantity + ") - exceeds count limit (1968)");

    // Bit reversal and byte-pair swapping are applied in place after the size checks, reversal
    // first; neither changes the length.
    if (model.isReverseBits()) {
      ByteUtils.reverseBits(data);
    }
    if (model.isSwapBytes()) {
      ByteUtils.swapBytePairs(data);
    }
    ByteWriter writer = new ByteWriter();
    writer.writeShort(startIndex);
    writer.writeShort(quantity);
    // Same one-byte rule as for registers: a byte count above 255 is written as 0.
    writer.writeByte(bytes > 0xff ? 0 : bytes);
    writer.writeBytes(data);
    // Function 15; the handler gets the protocol start index and the bit quantity, not the
    // caller's address.
    Transaction transaction = transport.createTransaction(unitId, 15, writer.toByteArray(),
            new HeaderAddressCountCheckHandler(this, startIndex, quantity, waiter));
    transaction.setResponseTimeMonitor(clock);
    transaction.getRequest().setListener(trace);
    transport.onFinished(transaction);
  }

  public final void writeMultipleCoils(int address, int quantity) throws ConnectionException, InterruptedException {
    ResponseFuture future = new ResponseFuture(this);
    sendWriteMultipleCoils(address, quantity, future);
    future.await();
  }

  private void sendWriteSingleCoil(int address, ResultHandler waiter) throws ConnectionException {
    requireWaiter(waiter);
    AddressMap addressMap = model.getAddressMap();
    AddressRange range = addressMap.getCoils();
    int width = model.getCoilWidth();
    // Expected encoded length for one unit: one byte when width is 0, otherwise width bytes.
    int bytes = width == 0 ? 1 : width;
    int startIndex = model.coilIndex(new IntPair(address, 0));
    TraceBuffer trace = new TraceBuffer();
    byte[] data = model.encode(address, 1, range, trace, unitId, true);
    assert data.length == bytes;
    // Only the lowest bit of the first encoded byte decides the coil. Set gives 0xFF00 (on) and
    // clear gives 0x0000 (off), the two values a function 5 request uses.
    int value = (data[0] & 1) != 0 ? 0xff00 : 0x0000;
    ByteWriter writer = new ByteWriter();
    writer.writeShort(startIndex);
    writer.writeShort(value);
    Transaction transaction = transport.createTransaction(unitId, 5, writer.toByteArray(),
            new HeaderAddressValueCheckHandler(this, startIndex, value, waiter));
    transaction.setResponseTimeMonitor(clock);
    transaction.getRequest().setListener(trace);
    transport.onFinished(transaction);
  }

  public final void writeSingleCoil(int address) throws ConnectionException, InterruptedException {
    ResponseFuture future = new ResponseFuture(this);
    sendWriteSingleCoil(address, future);
    future.await();
  }

  public final void readWriteRegisters(int readAddress, int readQuantity, int writeAddress, int writeQuantity) throws ConnectionException, InterruptedException {
    ResponseFuture future = new ResponseFuture(this);
    ResponseFuture waiter = future;
    int writeCountArg = writeQuantity;
    int writeStartArg = writeAddress;
    int readStartArg = readAddress;
    int readQuantityArg = readQuantity;
    ModbusRequestSender sender = this;
    requireWaiter(waiter);
    sender.warnIfBroadcast();
    AddressRange range = sender.model.getAddressMap().getHoldingRegisters();
    // The read and write halves are validated separately against the same 16-bit limits, with both
    // counts taken from unitCount on the holding range.
    int readCount = sender.model.unitCount(readStartArg, readQuantityArg, range);
    if (sender.rejectZeroCount && readCount == 0)
      sender.logger.warn("M125", "Invalid read count (0)");
    if (readCount > 65535)
      ErrorCodes.throwUncheckedProtocolException("M114", "Invalid read count (" + readCount + ") - will not fit in 16 bits");
    int readStart = sender.model.holdingAddress(readStartArg);
    int writeCount = sender.model.unitCount(writeStartArg, writeCountArg, range);
    if (sender.rejectZeroCount && writeCount == 0)
      sender.logger.warn("M126", "Invalid write count (0)");
    if (writeCount > 65535)
      ErrorCodes.throwUncheckedProtocolException("M115", "Invalid write count (" + writeCount + ") - will not fit in 16 bits");
    int writeStart = sender.model.holdingAddress(writeStartArg);
    TraceBuffer trace = new TraceBuffer();
    byte[] data = sender.model.encode(writeStartArg, writeCountArg, range, trace, sender.unitId, true);
    // The +10 covers the function code, four 2-byte fields (read address, read count, write
    // address, write count) and the byte count.
    if (data.length + 10 > sender.maxPduSize) {
      ErrorCodes.throwUncheckedProtocolException("M106", "Invalid write count (" + writeCountArg + ") - request would exceed max PDU size (" + sender.maxPduSize + "bytes)");
    }
    if (!sender.allowLargeByteCount && data.length > 255)
      ErrorCodes.throwUncheckedProtocolException("M105", "Invalid write count (" + writeCountArg + ") - request byte count (" + data.length + ") would not fit in a byte");
    // 242 bytes is 121 registers, a tighter write limit than function 16 because a read shares the
    // request.
    if (sender.enforceCountLimits && data.length > 242)
      sender.logger.warn("M107", "Invalid write count (" + writeCountArg + ") - exceeds count limit (121 * 2 bytes)");
    // The response is checked as for a plain holding-register read, since only read data comes
    // back.
    int bytes = sender.model.byteCount(readStartArg, readQuantityArg, range);
    if (bytes + 2 > sender.maxPduSize)
      sender.logger.warn("M103", "Invalid read count (" + readQuantityArg + ") - response would exceed max PDU size (" + sender.maxPduSize + " bytes)");
    else if (!sender.allowLargeByteCount && bytes > 255)
      sender.logger.warn("M102", "Invalid read count (" + readQuantityArg + ") - response byte count (" + bytes + ") would not fit in a byte");
    else if (sender.enforceCountLimits && bytes > 250)
      sender.logger.warn("M104", "Invalid read count (" + readQuantityArg + ") - exceeds count limit (125 * 2 bytes)");
    ByteWriter writer = new ByteWriter();
    writer.writeShort(readStart);
    writer.writeShort(readCount);
    writer.writeShort(writeStart);
    writer.writeShort(writeCount);
    writer.writeByte(data.length > 255 ? 0 : data.length);
    writer.writeBytes(data);
    // Function 23; the reply goes to the same handler type as a holding-register read, built from
    // the read address and quantity.
    Transaction transaction = sender.transport.createTransaction(sender.unitId, 23, writer.toByteArray(), new ByteRangeResponseHandler(sender, bytes, readStartArg, readQuantityArg, range, waiter));
    transaction.setResponseTimeMonitor(sender.clock);
    transaction.getRequest().setListener(trace);
    sender.transport.onFinished(transaction);
    future.await();
  }

  public final void readFileRecords(Triplet... records) throws ConnectionException, InterruptedException {
    ResponseFuture future = new ResponseFuture(this);
    Triplet[] recordsArg = records;
    ResponseFuture waiter = future;
    ModbusRequestSender sender = this;
    requireWaiter(waiter);
    sender.warnIfBroadcast();
    int expectedBytes = 0;
    ByteWriter writer = new ByteWriter();
    // Placeholder for the byte count, patched once the whole body length is known.
    writer.writeByte(0);
    int length2 = (recordsArg).length;
    for (int i = 0; i < length2; i++) {
      Triplet record = (recordsArg)[i];
      // The value written as each record's length comes from listener.getRegisterIndex for the
      // triplet.
      int count = sender.listener.getRegisterIndex(record.first, record.second, record.weight);
      if (count > 0xffff)
        ErrorCodes.throwUncheckedProtocolException("M114", "Invalid read count (" + count + ") - will not fit in 16 bits");
      // Each sub-request is 7 bytes: reference type 6, then record.first, record.second and the
      // count as 16-bit fields.
      writer.writeByte(6);
      writer.writeShort(record.first);
      writer.writeShort(record.second);
      writer.writeShort(count);
      // Adds two bytes per record on top of the listener's byte figure for that record.
      expectedBytes += sender.listener.getByteOffset(record.first, record.second, record.weight) + 2;
    }
    byte[] data = writer.toByteArray();
    // The count excludes the count byte itself, so two records give 1 + 14 = 15 bytes and a count
    // of 14; above 256 total bytes the field is set to 0.
    data[0] = (byte) (data.length > 256 ? 0 : data.length - 1);
    if (!sender.allowLargeByteCount && data.length > 256)
      ErrorCodes.throwUncheckedProtocolException("M105", "Invalid request - byte count (" + (data.length - 1) + ") would not fit in a byte");
    // The +1 covers the function code ahead of the body.
    if (data.length + 1 > sender.maxPduSize)
      ErrorCodes.throwUncheckedProtocolException("M106", "Invalid request - would exceed max PDU size (" + sender.maxPduSize + " bytes)");
    // Function 20; the handler receives the summed expected bytes and the original records.
    Transaction transaction = sender.transport.createTransaction(sender.unitId, 20, data, new FileRecordReadHandler(sender, expectedBytes, recordsArg, future));
    transaction.setResponseTimeMonitor(sender.clock);
    sender.transport.onFinished(transaction);
    future.await();
  }

  public final void writeFileRecords(Triplet... records) throws ConnectionException, InterruptedException {
    ResponseFuture future = new ResponseFuture(this);
    Triplet[] recordsArg = records;
    ResponseFuture waiter = future;
    requireWaiter(waiter);
    TraceBuffer trace = new TraceBuffer();
    ByteWriter writer = new ByteWriter();
    writer.writeByte(0);
    int length2 = (recordsArg).length;
    for (int i = 0; i < length2; i++) {
      Triplet record = (recordsArg)[i];
      int count = this.listener.getRegisterIndex(record.first, record.second, record.weight);
      if (count > 0xffff)
        ErrorCodes.throwUncheckedProtocolException("M115", "Invalid write count (" + count + ") - will not fit in 16 bits");
      // packRegisters supplies each record's data and writes into the shared trace that is later
      // attached to the request.
      byte[] data = this.listener.packRegisters(record.first, record.second, record.weight, trace, this.unitId, true);
      // Unlike the read form, each 7-byte header is followed by its data, so the total size
      // depends on what packRegisters returns.
      writer.writeByte(6);
      writer.writeShort(record.first);
      writer.writeShort(record.second);
      writer.writeShort(count);
      writer.writeBytes(data);
    }
    byte[] data = writer.toByteArray();
    // Same count patch as readFileRecords, but here the length includes the packed record data.
    data[0] = (byte) (data.length > 256 ? 0 : data.length - 1);
    if (!this.allowLargeByteCount && data.length > 256)
      ErrorCodes.throwUncheckedProtocolException("M105", "Invalid request - byte count (" + (data.length - 1) + ") would not fit in a byte");
    if (data.length + 1 > this.maxPduSize)
      ErrorCodes.throwUncheckedProtocolException("M106", "Invalid request - would exceed max PDU size (" + this.maxPduSize + " bytes)");
    // Function 21; the handler receives only the future.
    Transaction transaction = this.transport.createTransaction(this.unitId, 21, data, new FileRecordWriteHandler(this, future));
    transaction.setResponseTimeMonitor(clock);
    transaction.getRequest().setListener(trace);
    this.transport.onFinished(transaction);
    future.await();
  }

  public final void readFifoQueue(int address) throws ConnectionException, InterruptedException {
    ResponseFuture future = new ResponseFuture(this);
    ResponseFuture waiter = future;
    int start = address;
    ModbusRequestSender sender = this;
    requireWaiter(waiter);
    sender.warnIfBroadcast();
    AddressRange range = sender.model.getAddressMap().getHoldingRegisters();
    int startAddress = sender.model.holdingAddress(start);
    ByteWriter writer = new ByteWriter();
    // Function 24 sends only the translated address; the handler gets the caller's address and the
    // holding range.
    writer.writeShort(startAddress);
    Transaction transaction = sender.transport.createTransaction(sender.unitId, 24, writer.toByteArray(), new FifoQueueHandler(sender, start, range, waiter));
    transaction.setResponseTimeMonitor(sender.clock);
    sender.transport.onFinished(transaction);
    future.await();
  }

  // Checks the response length and returns the number of data bytes after the given offset.
  final int checkPduLength(ModbusPdu response, int offset, int byteCount) throws ConnectionException {
    ModbusRequestSender sender = this;
    if (sender.allowLargeByteCount) {
      // With large byte counts allowed, the data length is taken from the response itself
      response.requireMinLength(offset);
      // With 20 data bytes and offset 1 this returns 19, whatever byteCount says.
      return response.getDataLength() - offset;
    }
    // Otherwise rejectZeroCount chooses an exact length over a minimum: offset 1 with byteCount 4
    // requires exactly 5 or at least 5 bytes, and 4 is returned either way.
    if (sender.rejectZeroCount) {
      response.requireLength(offset + byteCount);
    } else {
      response.requireMinLength(offset + byteCount);
    }
    return byteCount;
  }

  /**
   * Flushes the logger before handing the result to the waiter, so anything logged for the
   * transaction is flushed before the waiter receives the result.
   */
  final void completeWaiter(ResultHandler waiter, ConnectionException error) {
    logger.flush();
    waiter.onResult(error);
  }
}
