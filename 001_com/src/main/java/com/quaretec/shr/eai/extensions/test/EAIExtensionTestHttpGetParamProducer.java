/*
 * Producer hook that acts only for one exact test input. For that input it builds HTTP GET
 * parameters from the EAIHttpOutTestCase parameter table, sets a fixed local URL prefix and stores
 * both on the exchange. Any other input leaves the exchange untouched.
 */
package com.quaretec.shr.eai.extensions.test;

import com.quaretec.shr.eai.EAIDataExchange;
import com.quaretec.shr.eai.exception.EAIError;
import com.quaretec.shr.eai.exception.EAIWarning;
import com.quaretec.shr.eai.producer.HTTPGetParamsConstructionProducer;
import com.quaretec.shr.eai.test.EAIHttpOutTestCase;
import com.quaretec.shr.sf.util.EpnyUserContext;

import java.util.HashMap;

public class EAIExtensionTestHttpGetParamProducer implements HTTPGetParamsConstructionProducer
{
    public void httpGetParamsConstructionProcess( EpnyUserContext epnyUserContext,
                                                  EAIDataExchange exchangedData,
                                                  Object producerInput ) throws EAIError, EAIWarning
    {
        // equals is called on the input, so a null input throws NullPointerException instead of
        // being skipped.
        if ( producerInput.equals( "HTTP Test \"*&`!@#$^*?" ) )
        {
            HashMap paramList = new HashMap();

            // Each table row supplies a key in column 0 and a value in column 1; if a key repeats,
            // the last row's value wins.
            for ( int i = 0; i < EAIHttpOutTestCase.paramList.length; i++ )
            {
                paramList.put( EAIHttpOutTestCase.paramList[i][0], EAIHttpOutTestCase.paramList[i][1] );
            }

            // output payload back
            paramList.put( "payload", producerInput );
            exchangedData.setHttpGetParams( paramList );
            exchangedData.setHttpURLPrefix( "http://localhost:80/weblogic/ecs/EAI/HttpOut" );
        }
    }
}
