/*
 * Builds the dispatcher's bio schema inside a Metadata object. populate takes the Metadata from
 * the metadata app and creates seven bios. Each bio gets a string primary key column named table +
 * "_id" and one foreign key column per referenced table. populate then links the bios with
 * one-to-many and one-to-one relationships and passes the finished metadata to
 * DispatcherExtensions. The metadata field is the state shared by every create method, so those
 * methods depend on populate assigning it first. Any exception stops the remaining steps, is
 * logged, and the partly built metadata is still returned.
 */
package com.quaretec.shr.dispatcher.util;

import com.quaretec.shr.dispatcher.extensions.DispatcherExtensions;
import com.quaretec.shr.metadata.Bio;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MetadataLoaderAppInterface;
import com.quaretec.shr.qa.metadata.initialization.DatabaseInit;
import com.quaretec.shr.qa.metadata.initialization.IDatabasePopulator;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

/**
 * The two constructors differ only in whether DatabaseInit runs. Either way, populate must be
 * called before any schema is built.
 */
public class DispatcherBios implements IDatabasePopulator
{
    /**
     * Used only by the catch block in populate.
     */
    private static ILoggerCategory _log =
            LoggerFactory.getInstance(DispatcherBios.class);

    /**
     * Keys and dates are stored as "STRING" and flags as "INT". TYPE_PRIMARY_KEY also types plain
     * text attributes such as names and paths, and TYPE_BOOLEAN_FLAG also types numeric ones such
     * as priority. Changing either constant therefore retypes all of those attributes as well.
     */
    private static final String TYPE_PRIMARY_KEY     = "STRING";
    private static final String TYPE_FOREIGN_KEY     = "STRING";
    private static final String TYPE_DATE            = "STRING";
    private static final String TYPE_BOOLEAN_FLAG    = "INT";


    /**
     * Each table name doubles as the bio name, and it is the base from which key column names and
     * key field set names are derived.
     */
    private static final String TABLE_GROUP_QUEUE =
        "group_queue";
    private static final String TABLE_PERSONAL_QUEUE =
        "personal_queue";
    private static final String TABLE_AGENT =
        "agent";
    private static final String TABLE_GROUP_QUEUE_CONFIG_RULE =
        "group_queue_config_rule";
    private static final String TABLE_GROUP_QUEUE_AGENT_MAP =
        "group_queue_agent_map";
    private static final String TABLE_ROUTABLE_ITEM =
        "routable_item";
    private static final String TABLE_ROUTING_RULE =
        "routing_rule";
        
        
    /**
     * Appended to a table name to form its key column. For example, "agent" + "_id" gives
     * "agent_id".
     */
    private static final String TABLE_KEY = "_id";

    /**
     * Passed to setIsAutomaticPrimaryKey for every record set that createBio makes.
     */
    private static final boolean AUTO_GENERATE_PRIMARY_KEY = false;

    String metadataserver;
    String metadatadb;

    /**
     * Null until populate assigns it. Any create method called before that would throw a
     * NullPointerException inside createBio.
     */
    Metadata metadata;
    

    public String getMetadataServer()
    {
        return metadataserver;
    }

    public String getMetadataDBName()
    {
        return metadatadb;
    }
    
    /**
     * The group queue has no foreign keys and is only ever the single side of the relationships
     * that populate builds.
     */
    private Bio createGroupQueue()
        throws Exception
    {
        Bio b = createBio(TABLE_GROUP_QUEUE);
        b.createFieldMappedAttributeType(b.getName(), "group_queue_name", TYPE_PRIMARY_KEY);        
        b.createFieldMappedAttributeType(b.getName(), "dispatch_lock", TYPE_PRIMARY_KEY);
        b.createFieldMappedAttributeType(b.getName(), "state", TYPE_BOOLEAN_FLAG);
        return b;
    }
    
    private Bio createPersonalQueue()
        throws Exception
    {
        Bio b = createBio(TABLE_PERSONAL_QUEUE);
        b.createFieldMappedAttributeType(b.getName(), "personal_queue_name", TYPE_PRIMARY_KEY);
        // Adds the agent_id column and the AGENT_FK field set that the personal-queue-to-agent
        // link in populate refers to.
        addForeignKey(b, TABLE_AGENT);
        return b;
    }
    
    private Bio createAgent()
        throws Exception
    {
        Bio b = createBio(TABLE_AGENT);
        b.createFieldMappedAttributeType(b.getName(), "agent_name", TYPE_PRIMARY_KEY);
        b.createFieldMappedAttributeType(b.getName(), "available", "BOOLEAN");
        b.createFieldMappedAttributeType(b.getName(), "forward_to_agent", TYPE_PRIMARY_KEY);
        // An agent gets a single group_queue_id column, so each agent record points to at most one
        // group queue. The GROUP_QUEUE_FK set created here is what the group-queue-to-agents
        // relationship resolves.
        addForeignKey(b, TABLE_PERSONAL_QUEUE);
        addForeignKey(b, TABLE_GROUP_QUEUE);
        return b;
    }
    
    private Bio createGroupQueueConfigRule()
        throws Exception
    {
        Bio b = createBio(TABLE_GROUP_QUEUE_CONFIG_RULE);
        b.createFieldMappedAttributeType(b.getName(), "bio_type_name", TYPE_PRIMARY_KEY);
        b.createFieldMappedAttributeType(b.getName(), "algorithm", TYPE_BOOLEAN_FLAG);
        b.createFieldMappedAttributeType(b.getName(), "dispatch_mode", TYPE_BOOLEAN_FLAG);
        // Gives each config rule the group_queue_id column behind the group queue's config rule
        // collection.
        addForeignKey(b, TABLE_GROUP_QUEUE);
        return b;
    }
    
    private Bio createGroupQueueAgentMap()
        throws Exception
    {
        // The map bio carries only its own key and the two foreign keys.
        Bio b = createBio(TABLE_GROUP_QUEUE_AGENT_MAP);
        addForeignKey(b, TABLE_GROUP_QUEUE);
        addForeignKey(b, TABLE_AGENT);
        
        return b;
    }
    
    private Bio createRoutableItem()
        throws Exception
    {
        Bio b = createBio(TABLE_ROUTABLE_ITEM);
        b.createFieldMappedAttributeType(b.getName(), "item_name", TYPE_PRIMARY_KEY);
        b.createFieldMappedAttributeType(b.getName(), "priority", TYPE_BOOLEAN_FLAG);
        // The GROUP_QUEUE_FK and AGENT_FK sets added here back the "assigned_group" and
        // "assigned_person" links built in populate.
        addForeignKey(b, TABLE_GROUP_QUEUE);
        addForeignKey(b, TABLE_AGENT);
        
        return b;
    }
    
    private Bio createRoutingRule()
        throws Exception
    {
        Bio b = createBio(TABLE_ROUTING_RULE);
        b.createFieldMappedAttributeType(b.getName(), "bio_type_name", TYPE_PRIMARY_KEY);
        b.createFieldMappedAttributeType(b.getName(), "name",TYPE_PRIMARY_KEY);
        b.createFieldMappedAttributeType(b.getName(), "description",TYPE_PRIMARY_KEY);
        b.createFieldMappedAttributeType(b.getName(), "condition_xml",TYPE_PRIMARY_KEY);        
        b.createFieldMappedAttributeType(b.getName(), "group_queue_id", TYPE_PRIMARY_KEY);
        b.createFieldMappedAttributeType(b.getName(), "group_attrib_path", TYPE_PRIMARY_KEY);
        b.createFieldMappedAttributeType(b.getName(), "agent_id", TYPE_PRIMARY_KEY);
        b.createFieldMappedAttributeType(b.getName(), "agent_attrib_path", TYPE_PRIMARY_KEY);
        b.createFieldMappedAttributeType(b.getName(), "predecessor", TYPE_PRIMARY_KEY);
        // These foreign key sets are the ones that the agent and group queue one-to-many
        // relationships to routing rules use in populate.
        addForeignKey(b, TABLE_GROUP_QUEUE);
        addForeignKey(b, TABLE_AGENT);
        
        return b;
    }
    
    private Bio createBio(String tablename)
        throws Exception
    {
        // For example, tablename "agent" gives pk "agent_id".
        String pk = tablename+TABLE_KEY;
        Bio b = metadata.createBio(tablename);
        b.createRecordSetType(tablename, true);
        b.getRecordSetType(tablename).setIsAutomaticPrimaryKey(AUTO_GENERATE_PRIMARY_KEY);

        // The key attribute is registered first, and then the column of that same name is marked
        // as the primary key.
        b.createFieldMappedAttributeType(tablename, pk, TYPE_PRIMARY_KEY);
        b.createPrimaryKeyColumn(pk);

        return b;
    }
    
    private void addForeignKey(Bio b, String foreigntablename)
        throws Exception
    {
        // For example, "group_queue" gives column "group_queue_id" and field set "GROUP_QUEUE_FK".
        String fk = foreigntablename + TABLE_KEY;
        String fkname = foreigntablename.toUpperCase() + "_FK";
        b.createFieldMappedAttributeType(b.getName(), fk, TYPE_FOREIGN_KEY);
        b.createFieldSet(fkname, "FOREIGN_KEY", fk);
    }
    
    // Links singleBio to many multiBio records; nothing is created unless IS_ONE_TO_MANY is set.
    private void createRelationshipType(Bio singleBio, Bio multiBio, String singlelinkname, String multilinkname, boolean IS_ONE_TO_MANY)
        throws Exception
    {
        // When the flag is false the method returns without changing either bio.
        if(IS_ONE_TO_MANY)
        {
            // For group queue and agent this gives "group_queue_agents_rel", "GROUP_QUEUE_PK" and
            // "GROUP_QUEUE_FK". The last matches the field set that addForeignKey creates on the
            // multi bio for the single table.
            String rt_name = singleBio.getName() + "_" + multiBio.getName() + "s" + "_rel";
            String pk_name = singleBio.getName().toUpperCase() + "_PK";
            String fk_name = singleBio.getName().toUpperCase() + "_FK";
            singleBio.createRelationshipType(rt_name, pk_name, multiBio, fk_name, Bio.RELATIONSHIP_ONE_TO_MANY);
            // The single bio gets a collection named multilinkname + "s", for example "agents".
            // The multi bio gets a one-to-one back link named singlelinkname.
            singleBio.createRelMappedBio(multiBio, multilinkname + "s", Bio.RELATIONSHIP_ONE_TO_MANY);
            multiBio.createRelMappedBio(singleBio, singlelinkname, Bio.RELATIONSHIP_ONE_TO_ONE);
        }
    }
        
    /**
     * Runs DatabaseInit for the given app name. This does not assign metadata, so populate is
     * still required.
     */
    public DispatcherBios(String appname) throws Exception
    {
        DatabaseInit init = new DatabaseInit(appname);
        init.init();
    }
    
    public DispatcherBios(){ }
    
    /**
     * Each helper call below adds to the same metadata object, so the steps build on one another
     * in order.
     */
    public Metadata populate(MetadataLoaderAppInterface metaapp, MetadataLoaderAppInterface sourceapp)
    {

        // Must come before any create method, since createBio calls metadata.createBio.
        metadata = metaapp.getMetadata();

        try
        {
            // The returned bios are kept for the relationship wiring below. The agent map's bio is
            // not kept because no relationship is built for it.
            Bio groupq   = createGroupQueue();
            Bio perq = createPersonalQueue();
            Bio agent    = createAgent();
            Bio configrule = createGroupQueueConfigRule();            
            createGroupQueueAgentMap();
            Bio routableitem = createRoutableItem();
            Bio routingrule  = createRoutingRule();
            
            // Gives each group queue an "agents" collection and each agent a "group_queue" back
            // link, both through agent.group_queue_id.
            createRelationshipType(groupq, agent, "group_queue", "agent", true);
            createRelationshipType(groupq, configrule, "group_queue", "group_queue_config_rule", true);

            // Here the calling bio holds the foreign key, so the agent reaches its personal queue
            // through its own personal_queue_id column.
            agent.createRelationshipType("agent_personal_queue_rel", "PERSONAL_QUEUE_FK", perq, "PERSONAL_QUEUE_PK", Bio.RELATIONSHIP_ONE_TO_ONE);
            agent.createRelMappedBio(perq, "personal_queue", Bio.RELATIONSHIP_ONE_TO_ONE);

            // The reverse direction goes through the personal queue's own agent_id column, so the
            // two sides are stored independently.
            perq.createRelationshipType("personal_queue_agent_rel", "AGENT_FK", agent, "AGENT_PK", Bio.RELATIONSHIP_ONE_TO_ONE);
            perq.createRelMappedBio(agent, "agent", Bio.RELATIONSHIP_ONE_TO_ONE);
            
            // A routable item points to one agent and one group queue through its own AGENT_FK and
            // GROUP_QUEUE_FK columns.
            routableitem.createRelationshipType("routable_item_agent_rel", "AGENT_FK", agent, "AGENT_PK", Bio.RELATIONSHIP_ONE_TO_ONE);
            routableitem.createRelMappedBio(agent, "assigned_person", Bio.RELATIONSHIP_ONE_TO_ONE);
            
            routableitem.createRelationshipType("routable_item_group_queue_rel", "GROUP_QUEUE_FK", groupq, "GROUP_QUEUE_PK", Bio.RELATIONSHIP_ONE_TO_ONE);
            routableitem.createRelMappedBio(groupq, "assigned_group", Bio.RELATIONSHIP_ONE_TO_ONE);
            
            // NOTE - Although the relationships are one-many, the key is stored in one field only
            createRelationshipType(agent, routingrule, "agent", "routing_rule", true);
            // Both this call and the agent call give the single side a "routing_rules" collection.
            // The routing rule gets back links "agent" and "group_queue".
            createRelationshipType(groupq, routingrule, "group_queue", "routing_rule", true);
            
            // Constructed only after every bio and relationship exists. The instance is not kept.
            new DispatcherExtensions(metadata);
        }
        catch (Exception bex)
        {
            // Whatever was created before the failure stays in metadata, and the return value does
            // not show that the build stopped early.
            _log.error("EXP_DISPATCHER_BIOS", "Exception is: {0}", 0L, bex);
        }

        return metadata;
    }
}
