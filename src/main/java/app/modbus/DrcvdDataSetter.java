/*
 * Stores the expected data parsed from a drcvddata element inside a result element into the
 * command builder's receivedData as a uint16 pattern. ResultBuilder2 parses it in base 10,
 * matching how writeContent writes it.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.ValueType;

final class DrcvdDataSetter implements ValueSink
{
    private ResultBuilder2   resultBuilder;

    //  -----------------------------------------------------------------------

    DrcvdDataSetter (ResultBuilder2 resultBuilder)
    {
    	this.resultBuilder = resultBuilder;
    }

    //  -----------------------------------------------------------------------

    @Override public final void accept (Object object)
    {
        Pattern quantity = (Pattern) object;
        
        // This checks the value being replaced, not the incoming one.
        assert resultBuilder.builder.receivedData.getType () == ValueType.uint16;

        resultBuilder.builder.receivedData = quantity;
    }

    //  -----------------------------------------------------------------------

}
