package com.quaretec.shr.data.dm;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.EpnyTestCase;
import java.io.File;

import junit.framework.Test;
import junit.framework.TestSuite;

public class SQLDPITestCase
    extends EpnyTestCase {
  /**
   * Returns the whole file as bytes, or null if reading fails for any reason.
   */
  public byte[] readMyBytesFromFile() {
      try {
        // The path is fixed and absolute, so this read succeeds only on a machine where that drive
        // and file exist.
        File myFile = new File("S:\\RK1.jpg");
        return com.quaretec.shr.util.file.FileUtils.loadFileIntoByteArray(myFile);

      }
      catch (Throwable e) {
          // Every failure, including an Error such as running out of memory, is logged here and
          // not rethrown, so the caller sees only a null return.
          _log.error(new EpiException("EXP_SQL_DP_TEST_CASE_FILE", "Read file.", 0L, e));
      }
      // Reached only when reading failed, so callers must handle null instead of a byte array.
      return null;
  }


  // Sample MIME message with a base64-encoded zip attachment.
  public static String readMyStringFromFile() {
    // Each part starts at a line made of "--" plus the boundary declared in the Content-Type
    // header. The inner multipart/alternative section closes with its own "--" terminator before
    // the outer attachment part begins. Quoted-printable text uses "=3D" for "=" and "=20" for a
    // space. The base64 body must stay intact for the attachment to decode.
    String myString =

        "\nReturn-Path: <testuser@mail.example>\n" +
        "Received: from clienthost (dialup.example [203.0.113.9])\n" +
        "\tby mailhost.example (8.9.3/8.9.3) with SMTP id LAA07773\n" +
        "\tfor <testuser@mail.example>; Wed, 19 Dec 2001 11:57:29 +0800\n" +
        "Message-ID: <004001c188bc$55771020$0580030a@clienthost>\n" +
        "From: Test User <testuser@mail.example>\n" +
        "To: <testuser@mail.example>\n" +
        "Subject: msgwithattachment\n" +
        "Date: Wed, 19 Dec 2001 10:38:21 -0800\n" +
        "MIME-Version: 1.0\n" +
        "Content-Type: multipart/mixed;\n" +
        "\tboundary=----=_NextPart_000_003C_01C18879.47448DE0 \n" +
        "X-Priority: 3\n" +
        "X-MSMail-Priority: Normal\n" +
        "X-Mailer: Microsoft Outlook Express 5.50.4522.1200\n" +
        "X-MimeOLE: Produced By Microsoft MimeOLE V5.50.4522.1200\n" +
        "Status:\n" +
        "\n" +
        "This is a multi-part message in MIME format.\n" +
        "\n" +
        "------=_NextPart_000_003C_01C18879.47448DE0\n" +
        "Content-Type: multipart/alternative;\n" +
        "\tboundary=----=_NextPart_001_003D_01C18879.47448DE0\n" +
        "\n" +
        "\n" +
        "------=_NextPart_001_003D_01C18879.47448DE0\n" +
        "Content-Type: text/plain;\n" +
        "\tcharset=iso-8859-1\n" +
        "Content-Transfer-Encoding: quoted-printable\n" +
        "\n" +
        "This is a test message with one attachment.\n" +
        "\n" +
        "\n" +
        "\n" +
        "------=_NextPart_001_003D_01C18879.47448DE0\n" +
        "Content-Type: text/html;\n" +
        "\tcharset=iso-8859-1\n" +
        "Content-Transfer-Encoding: quoted-printable\n" +
        "\n" +
        "<!DOCTYPE HTML PUBLIC //W3C//DTD HTML 4.0 Transitional//EN>\n" +
        "<HTML><HEAD>\n" +
        "<META http-equiv=3DContent-Type content=3Dtext/html =;\n" +
        "charset=3Diso-8859-1>\n" +
        "<META content=3D MSHTML 5.50.4522.1800 name=3DGENERATOR>\n" +
        "<STYLE></STYLE>\n" +
        "</HEAD>\n" +
        "<BODY bgColor=3D#ffffff>\n" +
        "<DIV><FONT face=3DArial size=3D2>This is a test message with one=20\n" +
        "attachment.</FONT></DIV>\n" +
        "<DIV><FONT face=3DArial size=3D2></FONT>&nbsp;</DIV>\n" +
        "<DIV>&nbsp;</DIV></BODY></HTML>\n" +
        "\n" +
        "------=_NextPart_001_003D_01C18879.47448DE0--\n" +
        "\n" +
        "------=_NextPart_000_003C_01C18879.47448DE0\n" +
        "Content-Type: application/x-zip-compressed;\n" +
        "\tname=myattachment.zip\n" +
        "Content-Transfer-Encoding: base64\n" +
        "Content-Disposition: attachment;\n" +
        "\tfilename=myattachment.zip\n" +
        "\n" +
        "UEsDBBQAAgAIAIdrESvNPfBTjwgAAHsaAAAOAAAARW1haWxNZXNzYWdlLmidWetT4zgS/xyq+B90\n" +
        "TNWsk4pnwBAIw+1VQRJIZgOk8qi9u72tlGIriWb8SFkyDDvF/u3XetiWHSfLbD5gq9W/fkmtbpl3\n" +
        "dBl6ZInm89799WB435tMru968/nhwTsg05BUzMAcDV0/8Qj6Z0CCKH75l0nyKeMm4agXYOrPOPUp\n" +
        "p4R9WB8JEQmj4QqFOCBsg12CGPeupOhNjFcBRs84DoHD8ijDC598QmdO66QuOPjLhgiTGY8Tl6Pe\n" +
        "/Wz+79HjeHp48P3woPZrp389bqAljRm/yseMuFEoNNRoyBFf09hDUt8rctc4ZoQPwmWkSGXB6Jpz\n" +
        "7K4DEnKlIx9bdfQJMfoHsY7rTeRhjq2H2XBY//56eIAQ+tPklJTvCPDwpEtLsqN//IwEAtX1hJAv\n" +
        "nsuYEM1SR1dIU+VYIa4Uv1L0KuyudTpRcDOZjmVYr2rw+/gR3VKfiDGKluA3QdhwJkfoIFwpTC90\n" +
        "Iw+ib3LMxsNU5CBELmZSYn96P4Rg+6SJwki+SF2UoRV9IiFaJBx1opCDOnvQNeWJZUwFivfUPiED\n" +
        "+GaDh6mMrOQRTGJQZAI2EiYB6mBOVrANYSzDp1ycS7OMcbT4QlxuUmDzMbwqMAWJz6kIN2wMLVbt\n" +
        "itrNf6a9hlyBzCTs8gT7yFUOVkX4dceWuoeUWETf1H7KYrJMfF+tXdXamDTsU8wKFC+CNAuv0phM\n" +
        "IaRpPG7jKJA+TiP56LjyceO60k+5EmCqtBR8YbyQE+J9QniXLNlvv6Oflcnf0fAoYTZmLqVHzVpt\n" +
        "eDSb2NeTzmAgRvJ34rQc9NrUzAu6asmp4dE0xh4cBVEIoeus4YyBrWTdwHxdMly2jnPYauGcnjhK\n" +
        "w4QGG58uKfFy2N2NmNfA0/McuP7DXi1sDa7G9v9r393YGb4AJ4lru+Fuvb1Zp0Jpwpf2hfZyNr3V\n" +
        "7/LXGc2BclHkbRu87TJvO+elLLKdY8exv8bSm1+imOAQWQZdWVO7PLssOiERBiQzvMycyfqykTo+\n" +
        "4w1WvhozqZZTpxJoOyXopD+4ndqfB5MqIFvTJbe/UKYs/BHUfBdqvgPlssHkUVj5eVQy0ZipAooY\n" +
        "yogUQIUoloPRbrcu7ZOW1DPEnIb2sQqintBIp31+3KpCGsATE6hxxbzKph0D5hgwJ4cdV8BODdip\n" +
        "ATvNYWcVsDMDdmbAznLYRQXs0oC1DNjlfm0qlp2XmPo+dQ1cK8edVODOJe46xosC6jxdO4CdV8Au\n" +
        "JOwOKvBXA3VhoE4rUG2J6pNFTJ4NWNuAVS1326Y7gDbNvTOQXyPatnVWjxPGqEjrXx4HbXtsqDop\n" +
        "ARJ9Sn+NsejqFGCWApx2+/xcdBGqCMgKMgg2Ucxx6BJ15OfjYfQMTchxs0B8iOIA+0Van67Wqcy0\n" +
        "n3yY3c8fb+fD64e7+WQ2EtWw10WWqO7R0jKKTf3jNu2349/r0EhBeXR9zJhRUGWTea/qubR3kyxg\n" +
        "r3ySpductJAsl6ypnrgpCxxqMDEPbh0dNZEfQW/KNjByWqgOHR6Jn0hsMejxZOG1MLzp5sGSQBiz\n" +
        "gG9G4LjFNjAasJEoodYS+4zU5UqImkuXyEISAa6I5u+n/x3/hMS8KtU1LfWDQqetX02LA4ugkxDV\n" +
        "ulZ7FX8ISM/BHTjjOYFAYehibinxPWbVM2bVJP5ZCIbsVIH6UbZ1iygJvdQxFBMfpHnQlYSuKNdM\n" +
        "d88PSZD3tcxCgtZoULhHfEP1q5xJ9zhE2QD0RRT5qI+Z6EdSmlB8RzgXtwHRPMkOdwkMcpSagl03\n" +
        "ij3JI7pM4dgHAPfHvclsOEUrwieJ7O706jaYGupFbiygAeuonuYROtK66MpM9MiHrJiSb/wm8l5S\n" +
        "GQXiLkklQX0e+KaMdLwHXhTQhZCnYPG+bWueXjr0OUExF9n1KiheuUjNtPtEjUD8rQBNCDDGD9CK\n" +
        "prbklLfGVCGuPS+GRSyK0cR9koqyptEN8KRCoI19ow0d18RB3/tmjWOy8V+mUQrVw7fqHYQlfEao\n" +
        "XCK1ywdeyp0RKjyKQjiKGBYJOehmnhWoVTqMm6i5E3IyauT3FmQkJ/j318dCqmiTlBJxUshDI2zF\n" +
        "zAFcVQpWZeA+GaXsKyVfGVnEltPKzKoiM/a8LKnSTKpMJJAqjzqlXt7CKixBJScKez3bcnshhW2e\n" +
        "7fK9ELj8GRgY7QIVHf9R4wDyo8YB5O8YJ5awlHWlpDNZi4zF7N4btzHhSQxyXUI3PIMbtLeZWpnG\n" +
        "RWITyXpJQ51D27aYOa3u7UY6vy+lc83AilM4PTrgIN4AlugzRxC15sEqhEvjLASOyH8injj8oQGR\n" +
        "HY3OiU1Mn+Aw+JSdFuoz30vl4QDtn6dDktorv86hhv7c8JYaK4WMduGTkNFVCIeTLIzuRpuJ4JcK\n" +
        "UEGGLJuF1I08kopSXWCwEMdNU9PMzy+mcYJHfpZDyDBNSxZ5XpKd7QhTeNl2mBYNzntlQnnJukQI\n" +
        "nACHT4bQR08kt4W6z9KY91xKViZ6ktebGiQZUrzePjXlp74KuWZQuGG1omRGp+qVGE8FZruYuiJX\n" +
        "us+67g+p2Kr5e3NPb1IKg4Fy1BGxR6pyXZNgJ72tCRNiHUOOThRNEbPbKd4smfG+YIfMJjjWSslT\n" +
        "3jjacyddArO2CAUTvUE0HYbIbKwHrPdNmmsulLyuFNdOfShMoSLytxD62XhoGTpU2Sx39qi44Udx\n" +
        "5IKTYtGzy1X3uU8wtHgMrdVTWC6kISVSmnqbnwTyS2QNiUuokK4XaGfHrNjlTxoH1wywPLUUXqWx\n" +
        "pfj2cej55F582d1gSH2w19o2RB96THQNzb82BO3RX15g2A3Ce7jCcSPIQriwRw815imiHrpmjAQL\n" +
        "n6jbmyTpC6GZu7uue+a5XOs+67XJGrirfMdIoQqRXpfzL8rq1ivZ1YVYX3C3P0QLHv2le+v/N8o6\n" +
        "4/8376D40OXhwf8BUEsBAhQAFAACAAgAh2sRK8098FOPCAAAexoAAA4AAAAAAAAAAQAgALaBAAAA\n" +
        "AEVtYWlsTWVzc2FnZS5oUEsFBgAAAAABAAEAPAAAALsIAAAAAA==\n" +
        "\n" +
        "------=_NextPart_000_003C_01C18879.47448DE0--";
    return myString;
    }

  public static Test suite() {

    TestSuite testSuite = new TestSuite();
    // Runs once while the suite is built, before any test instance is created or run.
    DMTestSuite.initGlobals();

    // TestSuite runs tests in the order they are added, so cleanUp always runs before the other
    // tests listed here. Each name is looked up as a test method when the suite runs, and a name
    // with no matching method fails at that point rather than at compile time.
    testSuite.addTest(new SQLDPITestCase("cleanUp"));
    testSuite.addTest(new SQLDPITestCase("testIntegerCols"));
    testSuite.addTest(new SQLDPITestCase("testStringCols"));
    testSuite.addTest(new SQLDPITestCase("testNStringCols"));
    testSuite.addTest(new SQLDPITestCase("testQueries"));
    testSuite.addTest(new SQLDPITestCase("testDateCols"));

    // The order after cleanUp is fixed by these calls. A test that depends on rows left by an
    // earlier one must stay below it.
    testSuite.addTest(new SQLDPITestCase("testTimeZoneDatecols"));
    testSuite.addTest(new SQLDPITestCase("testAllCols"));
    testSuite.addTest(new SQLDPITestCase("testColSpaces"));
    testSuite.addTest(new SQLDPITestCase("testColMixCase"));
    testSuite.addTest(new SQLDPITestCase("testAllColsSQL"));
    testSuite.addTest(new SQLDPITestCase("testTxns"));
     testSuite.addTest(new SQLDPITestCase("testBinaryBlob"));
    testSuite.addTest(new SQLDPITestCase("testBinaryClob"));
    testSuite.addTest(new SQLDPITestCase("testArithmeticExpressions"));
    testSuite.addTest(new SQLDPITestCase("testAggregate"));


    return testSuite;
  }


}
