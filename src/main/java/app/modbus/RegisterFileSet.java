/*
 * Keeps registers grouped by file number for reading, listing and saving. addRegister and clear
 * change a sorted map from file number to FileRegisters, and rebuildIndex then refreshes the
 * fileNumbers array and each file's register array and notifies listeners. Until rebuildIndex
 * runs, the arrays lag the maps. The register list model, indexOf and RegisterRemovalListener all
 * work on the file chosen in selection.
 */
package app.modbus;

import app.events.ChangeNotifier;
import app.events.EdtGuard;
import app.registers.BigValueFlags;
import app.registers.ConnectionException;
import app.registers.RegisterBankProvider;
import app.registers.ValueSource;
import app.xml.XmlElementWriter;
import app.xml.XmlWritable;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.TreeMap;
import uk.co.norrotec.util.SelectableListModel;
import uk.co.norrotec.util.ValueException;

public final class RegisterFileSet implements RegisterBankProvider, XmlWritable
{
    private final ChangeNotifier notifier;
    /**
     * Ordered by file number, which fixes the order of fileNumbers, of the file list and of saved
     * XML.
     */
    final TreeMap files;
    int[] fileNumbers;
    private BigValueFlags sink;
    private final FileNumberListModel listModel;

    final SelectableListModel selection;

    final RegisterListModel registerListModel;

    public RegisterFileSet(BigValueFlags sink)
    {
        this.sink = sink;
        files = new TreeMap();
        listModel = new FileNumberListModel(this, (byte)0);
        selection = new SelectableListModel(listModel, true);
        fileNumbers = new int[0];
        registerListModel = new RegisterListModel(this, (byte)0);
        new SelectableListModel(registerListModel, true);
        notifier = new ChangeNotifier();
    }

    @Override
    public final BigValueFlags getByteOrder()
    {
        return sink;
    }

    public final void setSink(BigValueFlags sink)
    {
        this.sink = sink;
    }

    @Override
    public final ValueSource getRegisterBank(int number) throws ConnectionException
    {
        FileRegisters regs;
        if((regs = (FileRegisters)files.get(number)) == null)
            throw new ConnectionException(2);
        return regs;
    }

    public final int indexOf(Register reg)
    {
        Integer key;
        // Searches only the selected file. It returns -1 when nothing is selected, and a negative
        // result when the register is not in that file's array.
        if((key = (Integer)selection.getValue()) == null)
            return -1;
        else
        {
            FileRegisters regs;
            return Arrays.binarySearch((regs = (FileRegisters)files.get(key)).registers, reg);
        }
    }

    public final void addRegister(Register reg)
    {
        EdtGuard.checkEventDispatchThread();
        // The register's byte value picks its file, and its short value picks its slot within that
        // file.
        int num = reg.getByte();
        FileRegisters regs;
        if((regs = (FileRegisters)files.get(num)) == null)
        {
            regs = new FileRegisters(this);
            files.put(num, regs);
        }
        // If the slot is taken, the existing register takes the new one's values and stays in
        // place. Otherwise the new register is added and watched for changes.
        try
        {
            Register sinkReg;
            (sinkReg = regs.getRegister(reg.getShort())).copyFrom(reg);
        }
        catch(ConnectionException _ex)
        {
            regs.addRegister(reg);
            reg.addObserver(new RegisterRemovalListener(this, reg));
        }
    }

    public final void sendRegistersTo(BigValueFlags bvf) throws ValueException
    {
        // Each file's register array is checked against bvf in ascending file order, and the first
        // ValueException stops the loop.
        for(Integer num : (Set<Integer>)files.keySet())
            bvf.checkOverlap(((FileRegisters)files.get(num)).getRegisters());
    }

    public final void sendToSink() throws ValueException
    {
        sendRegistersTo(sink);
    }

    public final void clear()
    {
        EdtGuard.checkEventDispatchThread();
        files.clear();
        // Rebuilding after the clear empties fileNumbers and notifies both list models and the
        // change listeners.
        rebuildIndex();
    }

    public final void rebuildIndex()
    {
        fileNumbers = new int[files.size()];
        int i = 0;
        for(Integer integer : (Set<Integer>)files.keySet())
        {
            // Example: files 7 and 2 give fileNumbers [2, 7], since the key set iterates in
            // ascending order.
            fileNumbers[i++] = integer.intValue();
        }

        for(FileRegisters regs : (Collection<FileRegisters>)files.values())
            regs.rebuild();

        // Listeners are told only after every array is rebuilt, so anything they read is already
        // consistent.
        listModel.getListeners().fireContentsChanged(this, -1, 0);
        registerListModel.getListeners().fireContentsChanged(this, -1, 0);
        notifier.fireStateChanged(this, false);
    }

    @Override
    public final void writeContent(XmlElementWriter xw) throws IOException
    {
        for(Integer num : (Set<Integer>)files.keySet())
        {
            xw.openElement("file");
            FileRegisters regs = (FileRegisters)files.get(num);
            // filenum is written before the registers because FileEntryHandler refuses register
            // elements until a file number is set.
            xw.writeLong("filenum", num.intValue());
            // Uses the array snapshot, so registers added since the last rebuildIndex are not
            // saved.
            Register[] regvals = regs.getRegisters();
            for(int i = 0; i < regvals.length; i++)
                xw.writeElement("register", regvals[i]);
            xw.closeElement("file");
        }
    }
}
