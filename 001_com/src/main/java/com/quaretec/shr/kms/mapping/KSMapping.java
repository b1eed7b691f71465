/*
 * Turns a bio and the bios reachable from it into search index records, and finds the parent bios
 * that refer to a given bio. convert builds one record by walking a bio's mapped attributes depth
 * first. convertAll does the same for the seed and then for every parent bio found along the way,
 * giving each its own record. getParents walks the same kind of graph but only collects parents.
 * All walks share the static limits read from the KMS configuration at class load, and they count
 * their progress in a TraverseInfo whose counters are checked before each bio is visited.
 * Bio-level and attribute-level transformers, text extractors and tokenizers are extensions taken
 * from the KMS metadata manager and called through fireEvent with argument arrays they may
 * rewrite.
 */
package com.quaretec.shr.kms.mapping;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioMetadata;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.BioUtil;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.extensions.IExtension;
import com.quaretec.shr.kms.exceptions.ConversionFailedException;
import com.quaretec.shr.kms.exceptions.TransformationFailedException;
import com.quaretec.shr.kms.search.Record;
import com.quaretec.shr.kms.search.Text;
import com.quaretec.shr.kms.tokenizers.KMSTokenIterator;
import com.quaretec.shr.metadata.KMSMetadata;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContentsContextImpl;
import com.quaretec.shr.util.config.ConfigService;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.apache.lucene.analysis.Analyzer;

public class KSMapping {

	/**
	 * Name under which Metadata.getManager returns the KMSMetadata; convert, convertAll and
	 * getParents throw when no manager is registered under it.
	 */
	public static final String KMSMETADATA_MANAGER_NAME = "KMSMetadata";

	public static final String APPLICATION_NAME_PROPERTY = "application.name";

	public static final String TEXT_FIELD_DELIMITER = " ";

	public static final String DEFAULT_LOCALE = "en";

	public static final String KMS_CONFIG_NAME = "KMS";

	public static final String KMS_ACTIVE_LOCALES_VARNAME = "locales";

	public static final String LOCALE_LIST_DELIMITER = ",";

	/**
	 * Bio attribute whose value names the locale used for dropdown labels and for the record
	 * locale; localizeAttribute finds it through this constant while getInitialRecord reads the
	 * same name as a literal, so both must change together.
	 */
	public static final String KMDOC_LOCALE_ATTRIBUTE_NAME = "km_locale";

	public static final String KMDOC_LOCALE_BIO_LOCALE_ATTRIBUTE_NAME = "locale_name";

	private static ILoggerCategory _log = LoggerFactory.getInstance(KSMapping.class);

	/**
	 * This and the three public limits below are writable, but the traversal code reads only the
	 * private copies taken during class initialisation, so assigning these fields later changes no
	 * limit.
	 */
	public static int MAX_LEVEL = 10;

	public static int MAX_BIOS_PER_INDEX = 700;

	public static int MAX_BIOS_PER_USAGE = 1000;

	public static int MAX_PARENTS_PER_INDEX = 10;

	/**
	 * Property keys looked up in the KMS configuration by the static initialiser; a key that is
	 * absent keeps the default value above.
	 */
	public static final String MAX_LEVEL_STR = "max_level_bioTree_depth";

	public static final String MAX_BIOS_PER_INDEX_STR = "max_bios_per_index";

	public static final String MAX_BIOS_PER_USAGE_STR = "max_bios_per_usage";

	public static final String MAX_PARENTS_PER_INDEX_STR = "max_parent_bios_per_index";

	// the number of bios n levels deep, i.e., traverse to the number of children
	// n levels deep
	private static int _maxLevel = MAX_LEVEL;

	// the total number of bios that can be traversed to index a record
	private static int _maxBiosPerIndex = MAX_BIOS_PER_INDEX;

	// the total number of bios that can be traversed per usage/Api call
	private static int _maxBioPerUsage = MAX_BIOS_PER_USAGE;

	// the number of parents to add to the index structure
	private static int _maxParentsPerIndex = MAX_PARENTS_PER_INDEX;

	/**
	 * Locale ids used by the three-argument localizeAttribute, which gives one label per id that
	 * resolves; while the list is empty that method falls back to the default locale.
	 */
	protected static ArrayList activeLocales = new ArrayList();

	static {
		// Each property is parsed on its own and overrides both the public and the private value.
		// A non-integer value makes parseInt throw, which skips every property after it while
		// those already parsed stay in force; for example a bad max_bios_per_usage keeps a
		// configured max_level but leaves max_parent_bios_per_index at 10.
		try {
			String max_level = ConfigService.getInstance().getProperty(KMS_CONFIG_NAME, MAX_LEVEL_STR);
			if (max_level != null) {
				MAX_LEVEL = Integer.parseInt(max_level);
				_maxLevel = MAX_LEVEL;
			}
			String max_bios_per_index = ConfigService.getInstance().getProperty(KMS_CONFIG_NAME, MAX_BIOS_PER_INDEX_STR);
			if (max_bios_per_index != null) {
				MAX_BIOS_PER_INDEX = Integer.parseInt(max_bios_per_index);
				_maxBiosPerIndex = MAX_BIOS_PER_INDEX;
			}
			String max_bios_per_usage = ConfigService.getInstance().getProperty(KMS_CONFIG_NAME, MAX_BIOS_PER_USAGE_STR);
			if (max_bios_per_usage != null) {
				MAX_BIOS_PER_USAGE = Integer.parseInt(max_bios_per_usage);
				_maxBioPerUsage = MAX_BIOS_PER_USAGE;
			}
			String max_parents_per_index = ConfigService.getInstance().getProperty(KMS_CONFIG_NAME, MAX_PARENTS_PER_INDEX_STR);
			if (max_parents_per_index != null) {
				MAX_PARENTS_PER_INDEX = Integer.parseInt(max_parents_per_index);
				_maxParentsPerIndex = MAX_PARENTS_PER_INDEX;
			}
		} catch (Exception e) {
			// Logs the values actually in force at this point, which mix configured and default
			// numbers when the failure came partway through.
			Object[] args = { new Integer(MAX_LEVEL), new Integer(MAX_BIOS_PER_INDEX), new Integer(MAX_BIOS_PER_USAGE), new Integer(MAX_PARENTS_PER_INDEX) };
			_log.error("ERROR_READING_KMS_PROPERTIES", "Error occurred while reading properties for the KSMapping engine"
					+ ". Default values might be used. Current property values are: MAX_LEVEL = {0}, " + " MAX_BIOS_PER_INDEX = {1}, "
					+ "MAX_BIOS_PER_USAGE = {2}, MAX_PARENTS_PER_INDEX = {3}", SuggestedCategory.KMS, args);
		}
	} // static

	public static void IndexAll(Bio aBio) {
	}

	/**
	 * This method finds the parents for a given bio.
	 * 
	 * @param aBio
	 * @return a collection of the parents bios
	 * @throws EpiException
	 */
	public static Collection getParents(Bio aBio) throws EpiException {
		// The metadata manager is checked before the null test, so a missing KMS manager throws
		// even when aBio is null.
		Metadata metadata = Metadata.getInstance();
		KMSMetadata kmsMetadata = (KMSMetadata) metadata.getManager(KMSMETADATA_MANAGER_NAME);
		if (kmsMetadata == null) {
			throw new EpiException("EXP_CANNOT_ACCESS_KMS_METADATA", "Cannot access KMS Metadata");
		}
		if (aBio == null) {
			return null;
		}
		// A fresh map and visited list per call keep the limits scoped to this one search; keying
		// by BioRef returns a parent reached through several paths only once.
		HashMap parents = new HashMap();
		ArrayList traversedBios = new ArrayList();
		TraverseInfo info = new TraverseInfo(-1, 0, 0);
		traverseForParents(aBio, traversedBios, parents, info, metadata, kmsMetadata, false);
		Object[] args = { new Integer(parents.size()), aBio.getBioRef().getBioTypeName(),
				new Integer(info.getNoOfBiosPerIndex()) };
		_log.info("BIO_PARENTS_FOUND", "{0} Parents were found for the Bio with BioType= {1}. {2} bios "
				+ "were traversed in the process", SuggestedCategory.KMS, args);
		// Returns the map's values view in hash order, not in the order the parents were found.
		return parents.values();
	}

	/**
	 * Depth-first walk that stores in parents every bio findParents returns for each visited bio,
	 * then follows mapped BIO and BIOCOLLECTION attributes. The level counter in info rises on
	 * entry and falls on exit for non-lateral bios, so it holds the current depth. Lateral bios,
	 * the second and later members of a collection, stay at their owner's level, which gives their
	 * own children one extra level of budget: an owner at level 2 enters its first member at 3,
	 * while its second member stays at 2 and that member's child is at 3.
	 */
	public static void traverseForParents(Bio bio, ArrayList traversedBios, HashMap parents,
			TraverseInfo info, Metadata metadata, KMSMetadata kmsMetadata, boolean lateral) throws EpiException {
		// Limits are compared with the counters before this bio is counted, so with a limit of 10
		// a bio is still visited when its owner is at level 9 (it becomes level 10), but none of
		// the children of a level-10 bio are.
		if (info.getMaxLevel() >= _maxLevel) {
			Object[] args = { new Integer(info.getMaxLevel()), bio.getActualTypeName(),
					bio.getBioRef().getKeyString() };
			_log.info("MAX_LEVEL_HIT", "{0} levels have been traversed for the Bio: of type {1} ID: {2}. This is the configured "
					+ "maximum. Further traversal will be aborted", SuggestedCategory.KMS, args);
			return;
		}
		if (info.getNoOfBiosPerIndex() >= _maxBiosPerIndex) {
			Object[] args = { new Integer(info.getNoOfBiosPerIndex()), bio.getActualTypeName(),
					bio.getBioRef().getKeyString() };
			_log.info("MAX_BIOS_PER_INDEX_HIT",
					"{0} Bios have been traversed to index for the record of type " + "{1} ID: {2}. "
							+ "This is the configured maximum. Further traversal will be aborted",
					SuggestedCategory.KMS, args);
			return;
		}
		BioRef bioRef = bio.getBioRef();
		// Cuts cycles and shared bios; the list is searched linearly, so each check costs more as
		// the number of visited bios grows.
		if (traversedBios.contains(bioRef)) { // i.e., we've seen this bio before
			return;
		} else {
			traversedBios.add(bioRef);
		}
		if (!lateral) // if this is not a lateral(collection) bio
		{
			int maxLevel = info.getMaxLevel();
			maxLevel++;
			info.setMaxLevel(maxLevel);
		}
		int noOfBiosPerIndex = info.getNoOfBiosPerIndex();
		noOfBiosPerIndex++;
		info.setNoOfBiosPerIndex(noOfBiosPerIndex);

		BioType bioType = metadata.getBioType(bio.getTypeName());

		// lets deal with parents first
		HashSet parentSet = kmsMetadata.getParents(bioType);
		// Each entry of the parent set is a two-element list holding the parent BioType and the
		// attribute of that type that can hold this bio; pairs with a null element are skipped.
		if (parentSet != null) {
			Iterator it = parentSet.iterator();
			while (it.hasNext()) {
				ArrayList arr = (ArrayList) it.next();
				BioType parentBioType = (BioType) arr.get(0);
				AttributeType attributeType = (AttributeType) arr.get(1);
				if (parentBioType == null || attributeType == null) {
					continue;
				}

				BioCollection bios = findParents(parentBioType, attributeType, bio);
				if (bios == null) {
					continue;
				}
				for (int i = 0; i < bios.size(); i++) {
					Bio aBio = bios.elementAt(i);
					if (aBio != null) {
						BioRef aBioRef = aBio.getBioRef();
						if (!parents.containsKey(aBioRef)) {
							// Once the map holds _maxParentsPerIndex entries, each further new
							// parent is dropped with its own log line, but the walk itself goes
							// on.
							if (parents.size() >= _maxParentsPerIndex) {
								Object[] args = { new Integer(_maxParentsPerIndex) };
								_log.info("MAX_PARENTS_HIT", "{0} parent Bios have been added ."
										+ " This is the configured maximum. Further parents will" + "be ignored",
										SuggestedCategory.KMS, args);

							} else {
								parents.put(aBioRef, aBio);
							}
						}
					}
				}
			}
		}

		// Only attributes with a KMS mapping are looked at, and only bio and collection values are
		// followed; scalar and BioRef attributes fall through the switch untouched because only
		// parents are wanted here.
		Iterator iAttrNames = bioType.getAttributeNames().iterator();
		while (iAttrNames.hasNext()) {
			String attrName = (String) iAttrNames.next();
			AttributeType attrType = bioType.getAttributeType(attrName);
			int attributeTypeType = attrType.getAttributeType();
			MappingStruct mapping = kmsMetadata.getMapping(attrType);
			if (mapping == null) {
				// we don't need to do anything, can't handle Bio type attributes
				// without a conversion method or simple transformer.
				continue;
			}

			Object attrValue = bio.get(attrName);
			if (attrValue == null) {
				continue;
			}
			switch (attributeTypeType) {
			case BioAttributeTypes.BIO_TYPE:
				// A deleted bio is not walked, so bios reachable only through it are not visited
				// either.
				if (!((Bio) attrValue).isDeleted()) {
					traverseForParents((Bio) attrValue, traversedBios, parents, info, metadata, kmsMetadata, false);
				}
				break;
			case BioAttributeTypes.BIOCOLLECTION_TYPE:
				BioCollection bios = (BioCollection) attrValue;
				for (int i = 0; i < bios.size(); i++) {
					Bio theBio = bios.elementAt(i);
					if (!theBio.isDeleted()) {
						if (i == 0) { // this is the first bio in the collection
									  // should be treated as a 'normal' index record
									  // event though the attribute is a Lateral attribute
							traverseForParents(theBio, traversedBios, parents, info, metadata, kmsMetadata,
									false);
						} else {
							traverseForParents(theBio, traversedBios, parents, info, metadata, kmsMetadata, true);
						}
					}
				}
				break;
			}
		}
		// Undoes the entry increment so that bios visited after this one start from the same
		// level; lateral bios never incremented, so they must not decrement.
		if (!lateral) {
			info.setMaxLevel(info.getMaxLevel() - 1);
		}
	}

	/**
	 * 
	 * 
	 * 
	 * @param bio
	 * @return hashmap: keys are contained bios, values are records
	 * @throws ConversionFailedException
	 * @throws EpiException
	 */

	public static HashMap convertAll(Bio bio) throws ConversionFailedException, EpiException {

		Metadata metadata = Metadata.getInstance();
		KMSMetadata kmsMetadata = (KMSMetadata) metadata.getManager(KMSMETADATA_MANAGER_NAME);
		if (kmsMetadata == null) {
			throw new ConversionFailedException("EXP_CANNOT_ACCESS_KMS_METADATA", "Cannot access KMS Metadata");
		}
		if (bio == null) {
			return null;
		}

		// Worklist of bios to index. The seed starts marked FALSE, populateIndexRecordValues adds
		// the parents it finds marked FALSE, and each round flips one entry to TRUE after building
		// its record. New entries are added only while the map is smaller than
		// _maxParentsPerIndex, so with the default of 10 the map, and with it the number of
		// records, never exceeds 10: the seed plus at most 9 parents.
		HashMap indexProgressMap = new HashMap(); // keys are BioRefs, values are Object arrays, Object[0] is the Bio,
												  // Object[1] is a Boolean
		// Bio that has been traversed: i.e., true; has not been traversed: i.e., false

		BioRef bioRef = bio.getBioRef();
		Object[] value = { bio, Boolean.FALSE };
		indexProgressMap.put(bioRef, value);
		// Keyed by the Bio object rather than its BioRef; each bio is put once, since its worklist
		// entry is TRUE afterwards.
		HashMap result = new HashMap(); // keys are bios, values are records: the index structures
		int totalNoOfBios = 0;
		Iterator it;
		TraverseInfo info = new TraverseInfo(-1, 0, totalNoOfBios);

		// Each round resets the depth and per-record counters but not the per-call counter, so
		// _maxBioPerUsage caps the bios visited across all records of this call. Once that cap is
		// reached, populateIndexRecordValues returns at once and later records hold only their
		// primary key and locale, unless a bio-level transformer fills them.
		while (true) {
			info.setMaxLevel(-1);
			info.setNoOfBiosPerIndex(0);

			Bio aBio = null;
			// Picks the first unprocessed entry in HashMap iteration order, which is unspecified,
			// so parents are not necessarily indexed in the order they were found.
			it = indexProgressMap.keySet().iterator();
			while (it.hasNext()) {
				BioRef aBioRef = (BioRef) it.next();
				Object[] progressEntry = (Object[]) indexProgressMap.get(aBioRef);
				if (progressEntry == null) {
					continue;
				}

				aBio = (Bio) progressEntry[0];
				Boolean bool = (Boolean) progressEntry[1];
				if (aBio == null || bool == null) {
					continue;
				}
				if (!bool.booleanValue()) { // handle only 'newly' found bios
					break;
				} else {
					aBio = null;
				}
			}
			it = null;
			// No FALSE entry is left, so every queued bio has a record.
			if (aBio == null) {
				Object[] args = { new Integer(info.getNoOfBiosPerUsage()) };
				_log.info("BIOS_TRAVERSED_FOR_INDEXING", "{0} Bios were traversed for indexing in this usage",
						SuggestedCategory.KMS, args);
				break; // we've traversed all bios in the index record
			}
			Record record = getInitialRecord(aBio, metadata);

			// A bio with its own transformer is handed over whole: its attributes are not walked
			// and its parents are not looked up, so it adds nothing to the worklist.
			boolean done = attemptBioTransform(metadata, kmsMetadata, aBio, record);
			if (!done) {
				// A fresh visited list per record lets a bio shared by two indexed bios contribute
				// to both records. Because findParents is true, every bio visited in this walk,
				// not only the seed, may add parents to the worklist.
				populateIndexRecordValues(record, aBio, new ArrayList(), indexProgressMap, info, true, false);
			} else {
				int noOfBiosPerUsage = info.getNoOfBiosPerUsage();
				noOfBiosPerUsage++;
				info.setNoOfBiosPerUsage(noOfBiosPerUsage);
				int noOfBiosPerIndex = info.getNoOfBiosPerIndex();
				noOfBiosPerIndex++;
				info.setNoOfBiosPerIndex(noOfBiosPerIndex);
			}
			result.put(aBio, record);
			BioRef aBioRef = aBio.getBioRef();
			Object[] doneEntry = { aBio, Boolean.TRUE };

			// Replaces the entry with a TRUE one; without this the bio would stay selectable and
			// the outer loop would never end.
			indexProgressMap.put(aBioRef, doneEntry);
			totalNoOfBios = info.getNoOfBiosPerUsage();
			Object[] args = { aBio.getActualTypeName(), aBio.getBioRef().getKeyString(),
					new Integer(info.getNoOfBiosPerIndex()), new Integer(info.getMaxLevel()) };
			_log.info("BIO_TRAVERSED_FOR_INDEXING", "Bio:type={0}, ID={1} was traversed for indexing,"
					+ " {2} nodes were touched during that traversal, maximum level of depth was {3}",
					SuggestedCategory.KMS, args);

		} // end while
		return result;
	} // end convert all

	/**
	 * Fills record from bio and, recursively, from the bios its mapped attributes reach. Three
	 * limits are checked first, then the visited list, and only then are the counters raised.
	 * biosToIndex is touched only when findParents is true, which is why convert may pass null
	 * together with false.
	 */
	protected static void populateIndexRecordValues(Record record, Bio bio, ArrayList traversedBios,
													HashMap biosToIndex, TraverseInfo info, boolean findParents, boolean lateral)
			throws ConversionFailedException, EpiException {

		// convertAll enters the seed with the level counter at -1, and convert enters it at 0.
		// With _maxLevel 10, a chain of non-lateral bios therefore covers levels 0 to 10 (11 bios)
		// under convertAll but levels 1 to 10 (10 bios) under convert.
		if (info.getMaxLevel() >= _maxLevel) { // inclusive of the SEED node/bio, i.e., KSMapping's input bio
			Object[] args = { new Integer(info.getMaxLevel()), bio.getActualTypeName(),
					bio.getBioRef().getKeyString() };
			_log.info("MAX_LEVEL_HIT", "{0} levels have been traversed for the Bio: of type {1} ID: {2}. This is the configured "
					+ "maximum. Further traversal will be aborted", SuggestedCategory.KMS, args);
			return;
		}
		if (info.getNoOfBiosPerIndex() >= _maxBiosPerIndex) {
			Object[] args = { new Integer(info.getNoOfBiosPerIndex()), bio.getActualTypeName(),
					bio.getBioRef().getKeyString() };
			_log.info("MAX_BIOS_PER_INDEX_HIT",
					"{0} Bios have been traversed to index for the record of type " + "{1} ID: {2}. "
							+ "This is the configured maximum. Further traversal will be aborted",
					SuggestedCategory.KMS, args);
			return;
		}
		// convertAll never resets this counter between records, so this check spans every record
		// built in one call.
		if (info.getNoOfBiosPerUsage() >= _maxBioPerUsage) {
			Object[] args = { new Integer(info.getNoOfBiosPerUsage()), record.getPrimaryKey().getBioTypeName() };
			_log.info("MAX_BIOS_PER_USAGE_HIT",
					"{0} Bios have been traversed to index for the record of type " + "{1} for this Usage/api "
							+ "function call. This is the configured maximum. Further traversal will be aborted",
					SuggestedCategory.KMS, args);
			return;
		}

		// once the maximum number of parents has been reached, no more parents
		// are added to the index
		boolean parents = findParents;

		BioRef bioRef = bio.getBioRef();
		if (traversedBios.contains(bioRef)) {
			return;
		} else {
			traversedBios.add(bioRef);
		}
		if (!lateral) // if this is not a lateral(collection) bio
		{
			int maxLevel = info.getMaxLevel();
			maxLevel++;
			info.setMaxLevel(maxLevel);
		}
		int noOfBiosPerIndex = info.getNoOfBiosPerIndex();
		noOfBiosPerIndex++;
		info.setNoOfBiosPerIndex(noOfBiosPerIndex);

		int noOfBiosPerUsage = info.getNoOfBiosPerUsage();
		noOfBiosPerUsage++;
		info.setNoOfBiosPerUsage(noOfBiosPerUsage);

		Metadata metadata = Metadata.getInstance();
		KMSMetadata kmsMetadata = (KMSMetadata) metadata.getManager(KMSMETADATA_MANAGER_NAME);
		BioType bioType = metadata.getBioType(bio.getTypeName());

		if (parents) // get parents if they're allowed
		{ // lets deal with parents first
			HashSet parentSet = kmsMetadata.getParents(bioType);
			if (parentSet != null) {
				Iterator it = parentSet.iterator();

				while (it.hasNext()) {
					ArrayList arr = (ArrayList) it.next();
					BioType parentBioType = (BioType) arr.get(0);
					AttributeType attributeType = (AttributeType) arr.get(1);
					if (parentBioType == null || attributeType == null) {
						continue;
					}

					BioCollection bios = findParents(parentBioType, attributeType, bio);
					if (bios == null) {
						continue;
					}
					for (int i = 0; i < bios.size(); i++) {
						Bio aBio = bios.elementAt(i);
						if (aBio != null) {
							BioRef aBioRef = aBio.getBioRef();
							// Both the duplicate test and the size limit apply to the whole
							// worklist, including bios already indexed, so a parent already queued
							// or indexed is not queued again, and indexed bios count toward the
							// limit.
							if (!biosToIndex.containsKey(aBioRef)) {
								if (biosToIndex.size() >= _maxParentsPerIndex) {
									Object[] args = { new Integer(_maxParentsPerIndex),
											record.getPrimaryKey().getBioTypeName() };
									_log.info("MAX_PARENTS_PER_INDEX_HIT",
											"{0} parent Bios have been added for the index " + "for the record of type {1} . "
													+ "This is the configured maximum. Further parents will" + "be ignored",
											SuggestedCategory.KMS, args);
									// Clearing the flag does not stop the loop in progress, which
									// keeps logging each further parent, but the cleared flag is
									// passed to the recursive calls below, so descendants no
									// longer query for parents.
									parents = false;
								} else {
									Object[] value = { aBio, Boolean.FALSE };
									biosToIndex.put(aBioRef, value);
								}
							}
						}
					}
				}
			}
		}

		Iterator iAttrNames = bioType.getAttributeNames().iterator();
		while (iAttrNames.hasNext()) {
			String attrName = (String) iAttrNames.next();
			AttributeType attrType = bioType.getAttributeType(attrName);
			int attributeTypeType = attrType.getAttributeType();
			MappingStruct mapping = kmsMetadata.getMapping(attrType);
			if (mapping == null) {
				// we don't need to do anything
				continue;
			}

			Object attrValue = BioUtil.getUninitializedNull(bio, attrName);
			if (attrValue == null) {
				continue;
			}

			// When the attribute's mapping has a transformer, the transformer does all the work
			// for this attribute and this method walks nothing beneath it, so bios the transformer
			// receives are neither counted against the limits nor added to the visited list.
			IExtension transformer = mapping.getTransformer();

			// fieldName stays null when the mapping has no index field; only the transformer
			// branch for scalar values checks for that.
			IndexStruct indexStruct = mapping.getIndexField(); // check mapping struct
			String fieldName = null;
			if (indexStruct != null) {
				fieldName = indexStruct.getName();
			}

			if (transformer != null) {
				Object[] transformArgs = null;
				switch (attributeTypeType) {
				case BioAttributeTypes.BIO_TYPE:
					// this is a Bio attribute
					// Bio transformers are the best to handle these
					transformArgs = new Object[] { attrValue, record };

					// Event 31 with a bio and the record is the same call attemptBioTransform
					// makes for a bio-level transformer.
					transformer.fireEvent(31, 0, transformArgs);
					break;
				case BioAttributeTypes.BIOCOLLECTION_TYPE:
					// Bio transformers will be called
					// for each child. The transformer will not be called with the collection
					// itself as the parameter
					BioCollection bios = (BioCollection) attrValue;
					for (int i = 0; i < bios.size(); i++) {
						Bio theBio = bios.elementAt(i);
						if (!theBio.isDeleted()) {
							transformArgs = new Object[] { theBio, record };
							transformer.fireEvent(31, 0, transformArgs);
						}
					}
					break;
				case BioAttributeTypes.BIOREF_TYPE:
					Object[] argsBioRef = { attrName };
					_log.error("BIOREF TYPE ATTRIBUTES NOT SUPPORTED",
							"{0} attribute is of type BioRef, which is not supported", SuggestedCategory.KMS, argsBioRef);
					break;

				default: // all the rest are basic go to the evt_field_transformation
					if (fieldName == null) {
						Object[] argsDefault = { attrName };
						_log.error("ATTRIBUTE MAPPED TO INDEX FIELD INCORRECTLY. FIELD NAME IS NULL",
								"{0} attribute is mapped to a field that is null. This attribute will be ignored",
								SuggestedCategory.KMS, argsDefault);
					} else {
						transformArgs = new Object[] { attrValue, record, fieldName, attrType, metadata };
						// Scalar values go out with event 30 and five arguments: the value, the
						// record, the target field name, the attribute type and the metadata.
						transformer.fireEvent(30, 0, transformArgs);
					}
					break;
				} // end switch
			} else if (transformer == null) { // handle default conversion here
				switch (attributeTypeType) {
				case BioAttributeTypes.STRING_TYPE:
					// The label uses the km_locale of the bio being walked, which may differ from
					// the record locale that getInitialRecord took from the seed.
					String localizedValue = localizeAttribute(attrType, (String) attrValue, bio, metadata);
					record.appendToTextField(fieldName, localizedValue);
					break;
				case BioAttributeTypes.DATE_TYPE:
					// DATE attribute values arrive as a Calendar and are stored as its Date.
					Date date = ((Calendar) attrValue).getTime();
					record.setDateField(date, fieldName);
					break;
				case BioAttributeTypes.BIO_TYPE:
					if (!((Bio) attrValue).isDeleted()) {
						// A child with its own bio-level transformer is handed over and not
						// walked; otherwise it is walked one level deeper, with the current
						// parents flag passed on.
						boolean done = attemptBioTransform(metadata, kmsMetadata, (Bio) attrValue, record);
						if (!done) {
							populateIndexRecordValues(record, (Bio) attrValue, traversedBios, biosToIndex, info, parents,
									false);
						}
					}
					break;
				case BioAttributeTypes.BIOCOLLECTION_TYPE:
					BioCollection bios = (BioCollection) attrValue;
					for (int i = 0; i < bios.size(); i++) {
						Bio theBio = bios.elementAt(i);
						if (!theBio.isDeleted()) {
							boolean done = attemptBioTransform(metadata, kmsMetadata, theBio, record);
							if (!done) {
								if (i == 0) { // this is the first bio in the collection
											  // should be treated as a 'normal' index record
											  // event though the attribute is a Lateral attribute
									populateIndexRecordValues(record, theBio, traversedBios, biosToIndex, info, parents, false);
								} else {
									// Second and later members are walked as lateral, so they
									// share their owner's level, as in traverseForParents.
									populateIndexRecordValues(record, theBio, traversedBios, biosToIndex, info, parents, true);
								}
							}
						}
					}
					break;
				case BioAttributeTypes.BIOREF_TYPE:
					Object[] argsBioRef = { attrName };
					_log.error("BIOREF TYPE ATTRIBUTES NOT SUPPORTED",
							"{0} attribute is of type BioRef, which is not supported", SuggestedCategory.KMS, argsBioRef);
					break;
				// Only STRING and DATE attributes have a built-in conversion; any other scalar
				// type needs a transformer on its mapping.
				default:
					Object[] argsDefault = { attrName, fieldName };
					_log.error("ATTRIBUTE MAPPED TO INDEX FIELD INCORRECTLY. ATTRIBUTE TYPE NOT SUITABLE",
							"{0} attribute is mapped to field {1}. This attribute will be ignored as only "
									+ "attributes" + " of type string can be indexed without " + "transformers."
									+ " Maybe you can try mapping a simple transformer to this " + "attribute",
							SuggestedCategory.KMS, argsDefault);
					break;
				} // end switch
			} // end else if
		} // end while
		// Restores the owner's level for the next sibling, as in traverseForParents.
		if (!lateral) {
			info.setMaxLevel(info.getMaxLevel() - 1);
		}
	}

	/**
	 * 
	 * @param kmdocBio
	 *            If the km_locale attribute is not defined on the kmdocBio, the
	 *            default locale is used.
	 * @param metadata
	 * 
	 * 
	 * 
	 * @param attributeType
	 * @param attributeValue
	 * @return
	 */
	protected static String localizeAttribute(AttributeType attributeType, String attributeValue, Bio kmdocBio,
			Metadata metadata) throws EpiException {

		// An attribute without a domain is returned unchanged; with a domain, the value is treated
		// as a dropdown key and replaced by its label.
		AttributeDomain domain = attributeType.getAttributeDomain();
		if (domain == null) {
			return attributeValue;
		}

		DropdownContents contents = domain.getDropdownContents();

		BioMetadata bioMetadata = kmdocBio.getBioMetadata();
		// Looks for km_locale among the attribute names the bio's metadata declares, so a bio
		// without that attribute is detected before anything is read from it.
		Iterator attributes = bioMetadata.getAttributes().iterator();
		// check whether the km_locale attribute is defined
		boolean localeAttributeDefined = false;
		while (attributes.hasNext()) {
			if (KMDOC_LOCALE_ATTRIBUTE_NAME.equals(attributes.next())) {
				localeAttributeDefined = true;
				String localeBioString = (String) kmdocBio.get(KMDOC_LOCALE_ATTRIBUTE_NAME);
				// There are three outcomes. A locale that resolves returns its label at once. A
				// name that Metadata.getLocale cannot find logs an error and falls through to the
				// default locale. A null value falls through silently.
				if (localeBioString != null) {
					EpnyLocale locale = metadata.getLocale(localeBioString);
					if (locale != null) {
						DropdownContentsContextImpl context = new DropdownContentsContextImpl(null, locale);

						String localizedStr = contents.getLabel(context, attributeValue.toString());
						return localizedStr;
					} else {
						Object[] argsDefault = { kmdocBio.getActualTypeName(), attributeType.getName(), localeBioString };
						_log.error("EPNY LOCALE NOT FOUND",
								"For Bio of type {0}, km_locale attribute, "
										+ "{1}, " + " is defined. But the EpnyLocale for the locale "
										+ "{2} could not be found.",
								SuggestedCategory.KMS, argsDefault);

					}
				}
			}

		}
		// Logged only when the attribute is missing from the bio's metadata, not when its value is
		// null.
		if (!localeAttributeDefined) {
			Object[] argsDefault = { kmdocBio.getActualTypeName(), attributeType.getName() };
			_log.error("KM_LOCALE ATTRIBUTE ON KMDOC BIO INTERFACE NOT DEFINED",
					"For Bio of type {0}, km_locale attribute is not defined. Bios that "
							+ "want to be indexed should implement kmdoc bio in its entirity. Using epiphany default "
							+ "locale to localize this lookup attribute {1}",
					SuggestedCategory.KMS, argsDefault);
		}

		EpnyLocale defaultLocale = metadata.getDefaultLocale();

		DropdownContentsContextImpl context = new DropdownContentsContextImpl(null, defaultLocale);

		String localizedStr = contents.getLabel(context, attributeValue.toString());
		return localizedStr;

	}

	/**
	 * There is no one appropriate locale to use. So localize a given field/attribute
	 * in any locale that has been specified.
	 * 
	 * @param attributeType
	 * @param attributeValue
	 * @param metadata
	 * @return
	 * @throws EpiException
	 */
	protected static ArrayList localizeAttribute(AttributeType attributeType, Object attributeValue,
			Metadata metadata)

			throws EpiException {
		// Holds one label per active locale that resolves and yields a non-null label, in
		// activeLocales order. Ids that do not resolve are skipped without a log, and equal labels
		// from different locales are all kept; for example two active ids, one of them unknown,
		// give at most one label.
		ArrayList result = new ArrayList();

		AttributeDomain domain = attributeType.getAttributeDomain();
		// Without a domain, the raw value is the only element and is not turned into a String.
		if (domain == null) {
			result.add(attributeValue);
			return result;
		}

		DropdownContents contents = domain.getDropdownContents();

		// With no active locales, the default locale's label is the sole element, or the list is
		// empty when that label is null.
		if (activeLocales == null || activeLocales.size() == 0) // there are no active locales defined in the variable
		{
			EpnyLocale defaultLocale = Metadata.getInstance().getDefaultLocale();
			DropdownContentsContextImpl context = new DropdownContentsContextImpl(null, defaultLocale);

			String localizedStr = contents.getLabel(context, attributeValue.toString());

			if (localizedStr != null) {
				result.add(localizedStr);
			}
			return result;
		}
		Iterator locales = activeLocales.iterator();
		while (locales.hasNext()) {
			String localeId = (String) locales.next();
			EpnyLocale locale = Metadata.getInstance().getLocale(localeId);
			if (locale != null) {
				DropdownContentsContextImpl context = new DropdownContentsContextImpl(null, locale);

				String localizedStr = contents.getLabel(context, attributeValue.toString());

				if (localizedStr != null) {
					result.add(localizedStr);
				}
			}

		}
		return result;

	}

	protected static BioCollection findParents(BioType parentBioType, AttributeType attribute,
			Bio childBio) throws EpiException {
		// Builds a query on the parent type that matches parents whose attribute holds childBio.
		// For a collection attribute the child's bio string is quoted inside an exists clause, as
		// in exists x in T.a: (x ="<child>"); for a single-bio attribute it is compared unquoted,
		// as in T.a=<child>.
		String parentName = parentBioType.getName();
		String attributeName = attribute.getName();
		boolean attributeIsBioCollection = attribute.isBioCollection();
		StringBuffer sb = new StringBuffer();

		if (attributeIsBioCollection) {
			// child is in the parent attr collection
			sb.append("exists x in ");
			sb.append(parentName);
			sb.append(".");
			sb.append(attributeName);
			sb.append(": (x =\"");
			sb.append(QueryHelper.getBioString(childBio));
			sb.append("\")");

		} else {
			// bio reference in the parent attr is the child
			sb.append(parentName);
			sb.append(".");
			sb.append(attributeName);
			sb.append("=");
			sb.append(QueryHelper.getBioString(childBio));
		}

		String queryString = sb.toString();

		Query query = new Query(parentName, queryString, null);
		UnitOfWork uow = childBio.getUnitOfWork();
		BioCollection bios = uow.findByQuery(query);
		return bios;
	}

	protected static Record getInitialRecord(Bio bio, Metadata metadata)
			throws ConversionFailedException, EpiException {
		// convertAll calls this for every worklist bio, so a null or deleted bio there ends the
		// whole call with this exception and the records already built are lost.
		if (bio == null) { // cannot convert null bio
			throw new ConversionFailedException("EXP_BAD_BIO_TO_COVERT_ITS_NULL", "The seed Bio is null");
		}
		if (bio.isDeleted()) {
			Object[] args = { bio.getTypeName() };
			throw new ConversionFailedException("EXP_BAD_BIO_TO_COVERT_ITS_DELETED", "The seed Bio is isDeleted()."
					+ " type = {0}", SuggestedCategory.KMS, null, args);
		}
		Record record = new Record();
		BioRef ref = bio.getBioRef();
		// The primary key is the bio's ref; the per-usage limit log later reads the type name from
		// it.
		record.setPrimaryKey(ref);

		try {
			// Any failure here, including metadata.getLocale returning null for an unknown name,
			// lands in the catch, which sets the default locale; a null km_locale leaves the
			// record locale unset here.
			String localeBioString = (String) bio.get("km_locale");
			if (localeBioString != null) {
				EpnyLocale locale = metadata.getLocale(localeBioString);
				java.util.Locale javaLocale = locale.getJavaLocale();
				record.setLocale(javaLocale);
			}
		} catch (Exception e) {
			String bioString = "null";
			if (bio != null) {
				bioString = bio.getTypeName();
			}
			Object[] args = { bioString };
			_log.error("EXP_SETTING_LOCALE_ON_KMS_RECORD",
					"For Bio of type {0}, there was error setting" + " locale on the Record", e, args);
			// A failure to get the default locale is only logged, so the record is still returned.
			try {
				EpnyLocale defaultLocale = metadata.getDefaultLocale();
				record.setLocale(defaultLocale.getJavaLocale());
			} catch (Exception ee) {
				_log.error("EXP_UNKNOW_KMS_ERROR", "Unknown KMS error occurred while handling exception", ee);
			}

		}
		return record;
	}

	protected static boolean attemptBioTransform(Metadata metadata, KMSMetadata kmsMetadata, Bio bio,
			Record record) throws ConversionFailedException, EpiException {
		// Looks up the mapping by the bio's BioType rather than by an attribute. A true result
		// means the transformer was called, and the caller must not walk the bio itself.
		BioType bioType = metadata.getBioType(bio.getTypeName());
		MappingStruct mapping = kmsMetadata.getMapping(bioType);
		if (mapping == null) {
			return false;
		}
		IExtension transformer = mapping.getTransformer();
		if (transformer == null) {
			return false;
		}
		try {
			Object[] args = { bio, record };
			transformer.fireEvent(31, 0, args);
			return true;
		} catch (TransformationFailedException e) {
			throw new ConversionFailedException("EXP_BIO_TRANSFORMATION_FAILED", "Bio Transformation"
					+ "  failed", e);
		}
	}

	public static Record convert(Bio aBio)
			throws ConversionFailedException, EpiException {

		Metadata metadata = Metadata.getInstance();
		KMSMetadata kmsMetadata = (KMSMetadata) metadata.getManager(KMSMETADATA_MANAGER_NAME);
		if (kmsMetadata == null) {
			throw new ConversionFailedException("EXP_CANNOT_ACCESS_KMS_METADATA", "Cannot access KMS Metadata");
		}
		// All counters start at 0 instead of a level of -1, so the seed sits at level 1 and the
		// walk reaches one level less deep than in convertAll.
		TraverseInfo info = new TraverseInfo(0, 0, 0);
		if (aBio == null) {
			return null;
		}

		Record record = getInitialRecord(aBio, metadata);

		boolean done = attemptBioTransform(metadata, kmsMetadata, aBio, record);
		if (!done) {
			// A null worklist is allowed here only because findParents is false.
			populateIndexRecordValues(record, aBio, new ArrayList(), null, info, false, false);
		} else {
			// When a transformer handles the whole bio, both counters are raised by one so the log
			// reports the single bio that was touched.
			int noOfBiosPerIndex = info.getNoOfBiosPerIndex();
			noOfBiosPerIndex++;
			info.setNoOfBiosPerIndex(noOfBiosPerIndex);
			int noOfBiosPerUsage = info.getNoOfBiosPerUsage();
			noOfBiosPerUsage++;
			info.setNoOfBiosPerUsage(noOfBiosPerUsage);
		}

		Object[] args = { aBio.getTypeName(), new Integer(info.getNoOfBiosPerIndex()),
				new Integer(info.getMaxLevel()) };
		_log.info("BIO_TRAVERSED_FOR_INDEXING", "Bio of type {0} was traversed for indexing,"
				+ " {1} nodes were touched during that traversal, maximum level of depth was {2}",
				SuggestedCategory.KMS, args);
		return record;
	}

	/**
	 * Returns the text an extractor extension pulls from instream, or null when no extractor is
	 * registered for mimeType. The extension receives the stream, the mime type and the charset
	 * through event 32 and must replace args[0] with the extracted String.
	 */
	public static String extractTextWithMimeType(String mimeType, InputStream instream, String charset)
			throws EpiException {
		Metadata metadata = Metadata.getInstance();
		KMSMetadata kmsMetadata = (KMSMetadata) metadata.getManager(KMSMETADATA_MANAGER_NAME);

		IExtension extension = kmsMetadata.getExtractorForMimeType(mimeType);
		if (extension == null) {
			Object[] argsMimeType = { mimeType };
			_log.info("KM_TEXT_EXTRACTOR NOT FOUND FOR MIMETYPE",
					"km_text_extractor was not found for mime type {0}. "
							+ "Maybe the text extractor is not entered as an extension for this mime type "
							+ "in studio. No extraction will take place for this file/document",
					SuggestedCategory.KMS, argsMimeType);
			return null;
		}
		Object[] args = new Object[3];
		args[0] = instream;
		args[1] = mimeType;
		args[2] = charset;
		extension.fireEvent(32, 0, args);
		// If args[0] still holds the stream or any other non-String object, the cast below throws
		// ClassCastException after this log; a null args[0] is also logged and then returned as
		// null.
		if (!(args[0] instanceof String)) {
			Object[] argsMimeTypeError = { mimeType };
			_log.info("ERROR WITH KM_TEXT_EXTRACTOR FOR GIVEN MIMETYPE ",
					"There seems to be an error with the km_text_extractor for mime type {0}. "
							+ "Classcast Exception will be thrown.",
					SuggestedCategory.KMS, argsMimeTypeError);
		}

		return (String) args[0];
	}

	/**
	 * Picks a token iterator for text. The analyzer-based iterator wins when it supplies an
	 * analyzer; otherwise the tokenizer extension registered for the text's locale is used, and
	 * failing that the filtered default iterator.
	 */
	public static KMSTokenIterator getKMSIterator(Text text) throws EpiException {
		LuceneAnalyzerIteratorImpl iterator = new LuceneAnalyzerIteratorImpl(text);
		Analyzer analyzer = iterator.getAnalyzer();

		if (null != analyzer) {
			return iterator;
		}

		Metadata metadata = Metadata.getInstance();
		KMSMetadata kmsMetadata = (KMSMetadata) metadata.getManager(KMSMETADATA_MANAGER_NAME);
		Locale locale = text.getLocale();
		// Sets the default locale on the caller's Text when it has none, so the tokenizer lookup
		// and any later use of that Text see it.
		if (locale == null) {
			text.setLocale(Record.getDefaultLocale());
		}
		IExtension extension = kmsMetadata.getTokenizerForLocale(text.getLocale());
		if (extension == null) {
			Object[] args = { (text.getLocale()).toString() };
			_log.info("KM_TOKENIZER NOT FOUND FOR GIVEN LOCALE ", "No km_tokenizer was found for locale {0}. "
					+ "Default Tokenizer will be used", SuggestedCategory.KMS, args);

			return new LuceneFilteredIteratorImpl(text);
		}
		Object[] args = new Object[1];
		args[0] = text;

		// Event 33 must replace args[0] with a KMSTokenIterator; any other non-null object makes
		// the cast below throw, and a null is returned as it is.
		extension.fireEvent(33, 0, args);

		if (!(args[0] instanceof KMSTokenIterator)) {
			Object[] argsLocale = { text.getLocale().toString() };
			_log.info("ERROR WITH KM_TOKENIZER FOR GIVEN LOCALE", "There seems to be an error with "
					+ "the km_text_extractor for locale {0}. "
					+ "Classcast Exception will be thrown as the Tokenizer does not extend KMSTokenIterator.",
					SuggestedCategory.KMS, argsLocale);
		}

		return (KMSTokenIterator) args[0];

	}

	public KMSTokenIterator getKMSIterator(Text text, String tokenIteratorName) {
		return null;
	}
}
