/*
 * Serves canned customer, order and team data. A static initializer builds one customer with three
 * orders, four ordered items, addresses, and two teams. Each lookup method returns one of these
 * shared static objects, or null, when its arguments match fixed keys. The name-based lookups rely
 * on the two private isSame overloads, which require equal length and equal elements in the same
 * order. No method reads per-instance state, so every bean instance answers alike.
 */
package com.quaretec.shr.mi.test.ecsservice.ejb;

import com.quaretec.shr.mi.test.ecsservice.Address;
import com.quaretec.shr.mi.test.ecsservice.Customer;
import com.quaretec.shr.mi.test.ecsservice.FirstName;
import com.quaretec.shr.mi.test.ecsservice.Member;
import com.quaretec.shr.mi.test.ecsservice.Order;
import com.quaretec.shr.mi.test.ecsservice.OrderedItem;
import com.quaretec.shr.mi.test.ecsservice.Team;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * This is a dummy Parent Service
 *
 */

public class MICustomerEjbBean implements SessionBean
{
    private SessionContext ctx;

    public void ejbActivate() {}

    public void ejbRemove() {}

    public void ejbPassivate() {}

    public void setSessionContext(SessionContext ctx)
    {
        this.ctx = ctx;
    }

    /**
     * @ejb:create-method
     */
    public void ejbCreate() throws CreateException
    {
    }

    /**
     * Each first-name key below maps to the ID array of the same prefix in
     * getCustomerIdsWithSameFirstNames.
     */
    public static final String [] NOCUST_FIRST_NAME = { "nocust" };
    public static final String [] SINGLE_CUST_FIRST_NAME = { "single1", "single2" };
    public static final String [] MULTI_CUST_FIRST_NAME = { "multi1", "multi2", "multi3" };

    /**
     * An empty array means "known key, no customers". A null return means the key was not
     * recognised.
     */
    public static final String [] NOCUST_ID = new String[0];
    public static final String [] SINGLE_CUST_ID = new String [] { "40F7738AD39A45578913A2FDB270CDDA" };
    public static final String [] MULTI_CUST_ID = new String [] {
                                                                "767A4A3AE6464141B41155C7E190994C",
                                                                "4F220F13A91B4d3aB03EA1E0CD8BC4D6",
                                                                "128F970FE1944cd2AFED146CDEEE1D1B"
    };

    /**
     * Matched with FirstName's equals, element by element and in this order, so both entries must
     * appear exactly as here.
     */
    public static final FirstName [] CUSTOMER_FIRST_NAMES1 = { new FirstName("John"), new FirstName("Smith") };
    /**
     * The caller's list must hold these three strings in this order. ["Cheng","Smith","Carter"]
     * does not match.
     */
    public static final ArrayList CUSTOMER_LAST_NAMES1 = new ArrayList();
    static {
        CUSTOMER_LAST_NAMES1.add("Smith");
        CUSTOMER_LAST_NAMES1.add("Cheng");
        CUSTOMER_LAST_NAMES1.add("Carter");
    }

    public static final String TEAM_NAME = "MARKETING";

    /**
     * The lookup methods hand out this one mutable instance, so a change by one caller is seen by
     * later callers in the same JVM.
     */
    public static Customer CUSTOMER1 = new Customer();

    public static Order ORDER1 = new Order();
    public static Order ORDER2 = new Order();
    public static Order ORDER3 = new Order();

    public static OrderedItem ORDERED_ITEM_11 = new OrderedItem();

    public static OrderedItem ORDERED_ITEM_12 = new OrderedItem();
    public static OrderedItem ORDERED_ITEM_13 = new OrderedItem();

    public static OrderedItem ORDERED_ITEM_21 = new OrderedItem();

    public static ArrayList TEAM_INFO = new ArrayList();

    static {
        Address addr;
        Calendar cal;
        Date date;

        //Setup Customer1 Address1 info
        addr = new Address();

        addr.setAddressId("E5761119DD4E41d496AE297792F4A107");
        addr.setCountry("USA");
        addr.setState("CA");
        addr.setStreetName("Maple Ave.");
        addr.setZipcode("94402");
        addr._aptNumber = 10;
        addr._streetNumber = new Integer(475);
        addr._city = "San Mateo";
        addr._stringAddressId = "C48A88005683493eB801FFA9F8BFA528";
        addr.setStringAddress("475 Maple Ave. San Mateo, CA 94402");

        // set the date info
        cal = Calendar.getInstance();
        // A fixed millisecond instant keeps the date of birth the same on every run, though the
        // Calendar takes the default time zone.
        date = new Date(1046479734643l);
        cal.setTime(date);
        
        //Setup Customer1
        CUSTOMER1.setAddress(addr);
        CUSTOMER1.setCustomerId("52F26B36E39F401789BB58EEF853C607");
        CUSTOMER1.setDob(cal);
        CUSTOMER1.setFirstName("Erin");
        CUSTOMER1.setLastName("Carter");
        CUSTOMER1.setNumKids(3L);
        CUSTOMER1.setSalary(new Double(30000.67));

        // setup orders
        cal = Calendar.getInstance();
        cal.setTime(new Date(1046479834643l));
        ORDER1._orderDate = cal;
        ORDER1._shippingDate = new Date(1046479838743l);
        // The BigDecimal is built from a double, so it holds that double's exact binary value
        // rather than the decimal text of the literal. This matters to anyone comparing balances.
        ORDER1.setBalance(new BigDecimal(28098.03));
        ORDER1.setCustomerId("52F26B36E39F401789BB58EEF853C607");
        ORDER1.setOrderId("6A84168539C241cdBBF06535A1EABCA4");
        addr = new Address();
        addr.setAddressId("F0708E55041C45c1801D59D5A17EDC07");
        addr.setCountry("USA");
        addr.setState("CA");
        addr.setStreetName("Oak St.");
        addr.setZipcode("94403");
        addr._aptNumber = 1;
        addr._streetNumber = new Integer(1900);
        addr._city = "San Mateo";
        addr._stringAddressId = "9E3D3E7F083F4c04B4BA695763A40967";
        addr.setStringAddress("1900 Oak St. San Mateo, CA 94403");
        ORDER1._shippingAddress = addr;

        cal = Calendar.getInstance();
        cal.setTime(new Date(1046479834293l));
        ORDER2._orderDate = cal;
        ORDER2._shippingDate = new Date(1046479878743l);
        ORDER2.setBalance(new BigDecimal(89714.58));
        ORDER2.setCustomerId("52F26B36E39F401789BB58EEF853C607");
        ORDER2.setOrderId("6E0F408FC41E45b090CD74B513287D2C");
        addr = new Address();
        addr.setAddressId("3E746411DAC04677A2211D643B750CEA");
        addr.setCountry("USA");
        addr.setState("CA");
        addr.setStreetName("El. Camino");
        addr.setZipcode("94400");
        addr._aptNumber = 4;
        addr._streetNumber = new Integer(1000);
        addr._city = "San Mateo";
        addr._stringAddressId = "3087135A08844a0899B51DBBCDCFA944";
        addr.setStringAddress("1000 El. Camino. San Mateo, CA 94400");
        ORDER2._shippingAddress = addr;

        // ORDER3 gets an order date, shipping date, balance and IDs, but this block sets no
        // shipping address or item list for it.
        cal = Calendar.getInstance();
        cal.setTime(new Date(1046479884293l));
        ORDER3._orderDate = cal;
        ORDER3._shippingDate = new Date(1046479879743l);
        ORDER3.setBalance(new BigDecimal(8521793.8));
        ORDER3.setCustomerId("52F26B36E39F401789BB58EEF853C607");
        ORDER3.setOrderId("14F251BEE4A8416683D9814D8B81263B");

        // The orders go into the customer's list in the order 1, 2, 3.
        ArrayList orders = new ArrayList();
        orders.add(ORDER1);
        orders.add(ORDER2);
        orders.add(ORDER3);
        CUSTOMER1.setOrders(orders);

        // setup items
        ORDER1._orderedItems = new ArrayList();
        ORDERED_ITEM_11._count = 10;
        ORDERED_ITEM_11._itemId = "469393C705C142a1A99DAEBAF4B98D2C";
        ORDERED_ITEM_11._orderedItemRelId = "B04039118F56482989FA323DCAA930C8";
        ORDERED_ITEM_11.setDescription("This is first item for order 1");
        ORDERED_ITEM_11.setItemName("Keyboard");
        ORDERED_ITEM_11.setPrice(19.99F);
        ORDER1._orderedItems.add(ORDERED_ITEM_11);

        ORDERED_ITEM_12._count = 5;
        ORDERED_ITEM_12._itemId = "F86EE5F888DF48f0A31618F1501ED5DA";
        ORDERED_ITEM_12._orderedItemRelId = "3E13AA96993E44e1B7BFB2340853020D";
        ORDERED_ITEM_12.setDescription("This is second item for order 1");
        ORDERED_ITEM_12.setItemName("Mouse");
        ORDERED_ITEM_12.setPrice(9.99F);
        ORDER1._orderedItems.add(ORDERED_ITEM_12);

        ORDERED_ITEM_13._count = 6;
        ORDERED_ITEM_13._itemId = "BFDD9E83DD994d2b90229790E8225CAC";
        ORDERED_ITEM_13._orderedItemRelId = "77264A0908D34f6b9353E930870722AB";
        ORDERED_ITEM_13.setDescription("This is third item for order 1");
        ORDERED_ITEM_13.setItemName("Mouse Pad");
        ORDERED_ITEM_13.setPrice(2.99F);
        ORDER1._orderedItems.add(ORDERED_ITEM_13);

        ORDER2._orderedItems = new ArrayList();
        ORDERED_ITEM_21._count = 2;
        ORDERED_ITEM_21._itemId = "8E852F5BD93843c2A2A9452C18CAC22D";
        ORDERED_ITEM_21._orderedItemRelId = "9A5E4F13F9094d25ADEB140D036C947E";
        ORDERED_ITEM_21.setDescription("This is first item for order 2");
        ORDERED_ITEM_21.setItemName("Monitor");
        ORDERED_ITEM_21.setPrice(599.99F);
        ORDER2._orderedItems.add(ORDERED_ITEM_21);

        // set up team info
        Team team1 = new Team();
        team1.setName("Marketing 1");
        team1.setId("FE3BB3C6B06D46a2AD26CD9AA2875D12");
        Member member1 = new Member("John", "3989F39D616346dc9B20BD4346BB2CF9", "A8A945274907494dB51FD9CD0203251F");
        Member member2 = new Member("Aaron", "78B6196D521946ec94B622737439E7A8", "922M7068H1904k02UXPQ3W9IN19L2R3N");
        Member member3 = new Member("Annie", "E96643CEEAE44f0d8A2782AB367728C2", "98622AFF8B9601F17A0B0209A70D1557");
        LinkedList members = new LinkedList();
        members.add(member1); members.add(member2); members.add(member3);
        team1.setMembers(members);
        
        Team team2 = new Team();
        team2.setName("Marketing 2");
        team2.setId("5DB3EBFC8FDF4c19A9733B1600028D75");
        Member member4 = new Member("Ted", "82F0E0DB89074da4BBD29F92FF8C14AE", "5CO33029AC0C8x7p3P2X41BAS4OKX864");
        LinkedList members2 = new LinkedList();
        members2.add(member4);
        team2.setMembers(members2);
        
        // TEAM_INFO keeps team1 before team2.
        TEAM_INFO.add(team1); TEAM_INFO.add(team2);
    }

    /**
     * @ejb:interface-method
     */
    public String [] getCustomerIdsWithSameFirstNames(String [] firstNames) {
        // Keys are tried in turn against the Object[] overload of isSame. For example,
        // {"single1","single2"} returns SINGLE_CUST_ID, {"single2","single1"} returns null because
        // order matters, and a null array throws NullPointerException.
        if ( isSame( NOCUST_FIRST_NAME, firstNames )) {
            return NOCUST_ID;
        } else if ( isSame( SINGLE_CUST_FIRST_NAME, firstNames )) {
            return SINGLE_CUST_ID;
        } else if ( isSame( MULTI_CUST_FIRST_NAME, firstNames )) {
            return MULTI_CUST_ID;
        } else {
            return null;
        }
    }

    /**
     * @ejb:interface-method
     */
    public Customer getCustomerWithAddressUsingNames(FirstName [] firstNames,
                                                     ArrayList lastNames) {
        // The first test uses the array overload of isSame and the second the Collection overload,
        // chosen by the argument types. Both must pass to get CUSTOMER1.
        if ( isSame( CUSTOMER_FIRST_NAMES1, firstNames ) &&
             isSame( CUSTOMER_LAST_NAMES1, lastNames ) ) {
            return CUSTOMER1;
        } else {
            return null;
        }
    }

    /**
     * @ejb:interface-method
     */
    public Customer getCustomerWithCustomerId(String customerId) {
        // An exact, case-sensitive match on the one stored ID. A null customerId throws
        // NullPointerException.
        if ( customerId.equals(CUSTOMER1.getCustomerId()) ) {
            return CUSTOMER1;
        } else {
            return null;
        }
    }

    /**
     * Equal sizes are required, and then the elements are compared pairwise in iteration order.
     * Two empty collections count as the same. equals is called on c1's element, so a null there
     * throws, while a null only in c2 just counts as a mismatch.
     */
    private static boolean isSame( Collection c1, Collection c2 ) {
        boolean isSame = true;
        //Are they the same size?
        if ( c1.size() == c2.size() ) {
            Iterator i1 = c1.iterator(), i2 = c2.iterator();
            while( i1.hasNext() ) {
                // Because the sizes are equal, i2 has an element for every step of i1.
                if ( !i1.next().equals(i2.next()) ) {
                    isSame = false;
                    break;
                }
            }
        } else {
            isSame = false;
        }

        return ( isSame );
    }
    
    /**
     * The array version follows the same rules: equal length, pairwise equals in index order, true
     * for two empty arrays. A null in array1 throws, and either array being null throws.
     */
    private static boolean isSame( Object [] array1, Object [] array2 ) {
        boolean isSame = true;
        //Are they the same size?
        if ( array1.length == array2.length ) {
            for ( int i = 0; i < array1.length; ++i ) {
                if ( !array1[i].equals(array2[i]) ) {
                    isSame = false;
                    break;
                }
            }
        } else {
            isSame = false;
        }

        return ( isSame );
    }

    /**
     * @ejb:interface-method
     */
    public ArrayList getTeams( String teamName ) {
        // Matches only the exact upper-case "MARKETING". For example, "Marketing" returns null.
        // The list returned is the shared static one.
        if ( teamName.equals(TEAM_NAME) ) {
            return TEAM_INFO;
        } else {
            return null;
        }
    }
    /**
     * @ejb:interface-method
     */
    public String [] getTemp(String postalCode) {
        // Always returns a new two-element array. Slot 0 echoes postalCode unchanged, even null,
        // and slot 1 is always "80".
        String returnVal[] = new String[2];
        returnVal[0] = postalCode;
        returnVal[1] = "80";
        return returnVal;
    }
}
