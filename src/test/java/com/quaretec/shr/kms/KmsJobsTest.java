package com.quaretec.shr.kms;

import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.kms.categorization.CategoriesService;
import com.quaretec.shr.kms.categorization.CategorizationFilter;
import com.quaretec.shr.kms.classification.KMSModelBuildingService;
import com.quaretec.shr.kms.classification.KMSModelExecutionService;
import com.quaretec.shr.kms.search.query.Filter;
import com.quaretec.shr.kms.search.query.QueryUtils;
import com.quaretec.shr.kms.search.service.SearchService;
import com.quaretec.shr.kms.search.service.log.IndexManager;
import com.quaretec.shr.kms.search.service.log.Log;
import com.quaretec.shr.kms.search.service.log.LogService;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.testing.Fixtures;
import com.quaretec.shr.testing.ProgramJvm;
import com.quaretec.shr.util.startup.EpnyJettyServer;
import com.quaretec.shr.util.startup.ServerState;

import java.io.File;
import java.util.Locale;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.eclipse.jetty.server.Server;

/**
 * The knowledge management jobs in the started server (the database of .ci/run), through the
 * services the program looks up: the search service KMSearchService (put, remove, search), the log
 * service KMSearchLog (its pass merges the log into the Lucene index of KMSearchEngineService, or
 * rebuilds the index), the categories service KMCategoryService and the classification services
 * KMSModelBuildingService and KMSModelExecutionService.
 * The services, the KMS metadata plug-in and the bio types are those server/db/kms.sql ships;
 * src/test/resources/kms/search-fixture.sql adds a user's index directory, index field and
 * categories; the jobs remove them again, and the index directory target/kms-index.
 */
public class KmsJobsTest extends TestCase {

    /** The server runs in a JVM of its own (per-JVM singletons), as in RuntimeJobsTest. */
    public void testKmsJobsRunInTheirOwnJvm() throws Exception {
        ProgramJvm.assertPasses(Jobs.class, new String[] { "-Dshared.root=server/shared", "-Dlog.dir=target/logs",
            "-Depi_fast_load=true" });
    }

    /** One test a job, in the running server (TestRunner exits 0 when all pass). */
    public static class Jobs extends TestCase {

        static final String APP = "example";
        static final int PORT = 19601;
        static final File INDEX_DIR = new File("target/kms-index");
        static Server server;

        public Jobs(String name) {
            super(name);
        }

        public static Test suite() {
            return new TestSetup(new TestSuite(Jobs.class)) {
                protected void setUp() throws Exception {
                    System.setProperty(EpnyJettyServer.SHARED_ROOT,
                        new File(System.getProperty(EpnyJettyServer.SHARED_ROOT, "server/shared")).getAbsolutePath());
                    removeIndex();
                    INDEX_DIR.mkdirs();
                    Fixtures.run(APP, "kms/search-fixture-remove.sql");
                    Fixtures.run(APP, "kms/search-fixture.sql");
                    server = EpnyJettyServer.start(PORT);
                    assertSame(ServerState.ServerStateType.RUNNING_WITH_NO_ERRORS,
                        ServerState.getInstance().getCurrentServerState());
                }

                protected void tearDown() throws Exception {
                    server.stop();
                    Fixtures.run(APP, "kms/search-fixture-remove.sql");
                    removeIndex();
                }
            };
        }

        /** Deletes the index directory with the index folders in it. */
        static void removeIndex() {
            File[] indexes = INDEX_DIR.listFiles();
            for (int i = 0; indexes != null && i < indexes.length; i++) {
                File[] files = indexes[i].listFiles();
                for (int j = 0; files != null && j < files.length; j++) {
                    files[j].delete();
                }
                indexes[i].delete();
            }
            INDEX_DIR.delete();
        }

        static UnitOfWork uow() throws Exception {
            return BioServiceUtil.getBioService(APP, UnitOfWork.TRANSACTION_OPTIMISTIC).getUnitOfWork();
        }

        static Bio kmdoc(UnitOfWork uow, String title, String body) throws Exception {
            Bio doc = uow.createBio("kmdoc");
            doc.set("km_title", title);
            doc.set("km_body", body);
            doc.set("km_locale", "en");
            return doc;
        }

        static BioCollection search(SearchService search, String words) throws Exception {
            return search(search, words, null);
        }

        static BioCollection search(SearchService search, String words, Filter filter) throws Exception {
            return search.search(QueryUtils.textQuery(words, "kmt_text", Locale.ENGLISH), filter, uow());
        }

        /**
         * Searches until the search finds the expected number of documents (up to 15 s: the
         * servers switch to a new index on the cluster's notification) and returns what it found.
         */
        static BioCollection searchUntil(SearchService search, String words, int expected) throws Exception {
            long end = System.currentTimeMillis() + 15000;
            BioCollection found = search(search, words);
            while (found.size() != expected && System.currentTimeMillis() < end) {
                Thread.sleep(200);
                found = search(search, words);
            }
            return found;
        }

        /** Indexes new documents as the log service does (see the first job); returns them. */
        static Bio[] indexed(SearchService search, String[] titlesAndBodies) throws Exception {
            UnitOfWork uow = uow();
            Bio[] docs = new Bio[titlesAndBodies.length / 2];
            for (int i = 0; i < docs.length; i++) {
                docs[i] = kmdoc(uow, titlesAndBodies[2 * i], titlesAndBodies[2 * i + 1]);
                search.put(docs[i]);
            }
            uow.save();
            Thread.sleep(1100);
            ((LogService) EpnyServiceManagerServer.getInstance().getStartupService("KMSearchLog")).maybeDoBatch();
            return docs;
        }

        /**
         * Indexing and search: the search service records new documents in the log; the log
         * service's pass builds the first (empty) index the REINDEX row asks for, then merges the
         * log into it and moves the logged documents to the index bios; a search of the service
         * finds a document by a word of its title or of its body.
         */
        public void testDocumentsAreIndexedThroughTheLogAndFound() throws Exception {
            EpnyServiceManagerServer sm = EpnyServiceManagerServer.getInstance();
            SearchService search = (SearchService) sm.getLocalService(SearchService.NAME);
            int indexed = IndexManager.size();
            UnitOfWork uow = uow();
            Bio fox = kmdoc(uow, "Foxes", "The quick brown fox jumps over the lazy dog");
            Bio cat = kmdoc(uow, "Cats", "A cat sleeps in the sun");
            search.put(fox);
            search.put(cat);
            uow.save();
            assertEquals(2, Log.size());
            // the log takes the entries made before the pass began (the clock has seconds)
            Thread.sleep(1100);

            ((LogService) sm.getStartupService("KMSearchLog")).maybeDoBatch();
            assertFalse(Log.isReindexFlagOn());
            assertEquals(0, Log.size());
            assertEquals(indexed + 2, IndexManager.size());

            BioCollection found = searchUntil(search, "jumps", 1);
            assertEquals(1, found.size());
            assertEquals(fox.getBioRef(), found.elementAt(0).getBioRef());
            found = search(search, "cats OR fox");
            assertEquals(2, found.size());
            assertEquals(0, search(search, "elephant").size());
        }

        /**
         * Categorization: the categories service caches the category tree ("pets" under
         * "animals") with the members of each category; a search through a categorization filter
         * keeps the documents of the given categories (with their subcategories when recursive),
         * each with its own score.
         */
        public void testSearchKeepsTheDocumentsOfTheCategories() throws Exception {
            EpnyServiceManagerServer sm = EpnyServiceManagerServer.getInstance();
            SearchService search = (SearchService) sm.getLocalService(SearchService.NAME);
            Bio[] docs = indexed(search, new String[] { "Horses", "A horse runs on the meadow", "Ponies",
                "A pony runs in the garden" });
            UnitOfWork uow = uow();
            Bio animals = uow.fetchBio(category(uow, "animals"));
            Bio pets = uow.fetchBio(category(uow, "pets"));
            member(uow, docs[0], animals);
            member(uow, docs[1], pets);
            uow.save();
            CategoriesService categories = (CategoriesService) sm.getStartupService(CategoriesService.NAME);
            categories.refreshCache();

            BioRef[] both = new BioRef[] { docs[0].getBioRef(), docs[1].getBioRef() };
            assertEquals(2, searchUntil(search, "runs", 2).size());
            BioCollection found = search(search, "runs", new CategorizationFilter(new BioRef[] { pets.getBioRef() }, false));
            assertEquals(1, found.size());
            assertEquals(both[1], found.elementAt(0).getBioRef());
            found = search(search, "runs", new CategorizationFilter(new BioRef[] { animals.getBioRef() }, false));
            assertEquals(1, found.size());
            assertEquals(both[0], found.elementAt(0).getBioRef());
            assertEquals(2, search(search, "runs", new CategorizationFilter(new BioRef[] { animals.getBioRef() }, true)).size());
            // a kept document has its own score, not that of the hit at its place in the list
            BioCollection all = search(search, "horse OR runs");
            assertEquals(both[1], all.elementAt(1).getBioRef());
            found = search(search, "horse OR runs", new CategorizationFilter(new BioRef[] { pets.getBioRef() }, false));
            assertEquals(all.elementAt(1).get("km_score"), found.elementAt(0).get("km_score"));
        }

        /**
         * Removal: a document the search service marks for removal leaves the index on the log
         * service's next pass, and its index bio goes with it.
         */
        public void testRemovedDocumentLeavesTheIndex() throws Exception {
            EpnyServiceManagerServer sm = EpnyServiceManagerServer.getInstance();
            SearchService search = (SearchService) sm.getLocalService(SearchService.NAME);
            Bio[] docs = indexed(search, new String[] { "Owls", "An owl hoots at night", "Bats", "A bat hunts at night" });
            assertEquals(2, searchUntil(search, "night", 2).size());
            int indexed = IndexManager.size();

            UnitOfWork uow = uow();
            search.remove(uow.fetchBio(docs[0].getBioRef()));
            uow.save();
            Thread.sleep(1100);
            ((LogService) sm.getStartupService("KMSearchLog")).maybeDoBatch();
            BioCollection found = searchUntil(search, "night", 1);
            assertEquals(1, found.size());
            assertEquals(docs[1].getBioRef(), found.elementAt(0).getBioRef());
            assertEquals(indexed - 1, IndexManager.size());
        }

        /**
         * Reindex: with the reindex flag set (LogService.reIndex, as the KMS administration
         * does), the log service's next pass rebuilds the index from the documents of the index
         * bios alone: a document whose index bio is gone is no longer found.
         */
        public void testReindexRebuildsTheIndexFromTheIndexBios() throws Exception {
            EpnyServiceManagerServer sm = EpnyServiceManagerServer.getInstance();
            SearchService search = (SearchService) sm.getLocalService(SearchService.NAME);
            Bio[] docs = indexed(search, new String[] { "Tulips", "Tulips bloom in spring", "Roses", "Roses bloom in summer" });
            assertEquals(2, searchUntil(search, "bloom", 2).size());
            UnitOfWork uow = uow();
            BioCollection entries = uow.findByQuery(new Query("km_search_index", null, null));
            for (int i = 0; i < entries.size(); i++) {
                if (docs[0].getBioRef().equals(entries.elementAt(i).get("bio_ref"))) {
                    entries.elementAt(i).delete();
                }
            }
            uow.save();

            LogService.reIndex();
            assertTrue(Log.isReindexFlagOn());
            ((LogService) sm.getStartupService("KMSearchLog")).maybeDoBatch();
            assertFalse(Log.isReindexFlagOn());
            BioCollection found = searchUntil(search, "bloom", 1);
            assertEquals(1, found.size());
            assertEquals(docs[1].getBioRef(), found.elementAt(0).getBioRef());
        }

        /**
         * Text classification: the model building service builds a model from the training
         * documents of its scored categories, the building service publishes it, and the model
         * execution service scores a text against it: the category whose training documents share
         * its words is found (with its score), the other scores no more than the cutoff 0.
         */
        public void testModelIsBuiltPublishedAndClassifiesAText() throws Exception {
            EpnyServiceManagerServer sm = EpnyServiceManagerServer.getInstance();
            KMSModelBuildingService building = (KMSModelBuildingService) sm.getLocalService(KMSModelBuildingService.MODEL_BUILDING_SERVICE_NAME);
            KMSModelExecutionService execution = (KMSModelExecutionService) sm.getLocalService(KMSModelExecutionService.MODEL_EXECUTION_SERVICE_NAME);
            UnitOfWork uow = uow();
            Bio model = uow.createBio("km_model");
            model.set("km_model_name", "kmt_model");
            scored(uow, model, uow.fetchBio(category(uow, "animals")), new String[] { "The lion hunts in the savanna",
                "The wolf hunts in the forest at night" });
            scored(uow, model, uow.fetchBio(category(uow, "pets")), new String[] { "The dog sleeps on the sofa",
                "The cat sleeps on the warm sofa" });
            uow.save();

            uow = uow();
            model = uow.fetchBio(model.getBioRef());
            building.buildModel(model);
            uow.save();
            assertNotNull(uow().fetchBio(model.getBioRef()).get("km_binary_model"));
            building.publishModel(model.getBioRef());

            BioCollection scores = execution.executeModel("kmt_model", "a tiger hunts in the forest", uow());
            assertEquals(1, scores.size());
            assertEquals("animals", scores.elementAt(0).get("km_name"));
            assertTrue(((Double) scores.elementAt(0).get("km_score")).doubleValue() > 0);
            scores = execution.executeModel("kmt_model", "my dog sleeps on a sofa", uow());
            assertEquals(1, scores.size());
            assertEquals("pets", scores.elementAt(0).get("km_name"));
        }

        /**
         * A category the user disabled is left out of the scores though it has a text classifier
         * and training documents; the model's enabled categories still classify a text.
         */
        public void testDisabledCategoryIsLeftOutOfTheScores() throws Exception {
            UnitOfWork uow = uow();
            Bio model = uow.createBio("km_model");
            model.set("km_model_name", "kmt_disabled");
            Bio birds = uow.createBio("km_category");
            birds.set("km_name", "birds");
            scored(uow, model, uow.fetchBio(category(uow, "animals")), new String[] { "The lion hunts in the savanna",
                "The wolf hunts in the forest at night" });
            scored(uow, model, uow.fetchBio(category(uow, "pets")), new String[] { "The dog sleeps on the sofa",
                "The cat sleeps on the warm sofa" });
            scored(uow, model, birds, new String[] { "The eagle hunts over the forest" }).set("km_enabled", Boolean.FALSE);

            BioCollection scores = published(uow, model).executeModel("kmt_disabled", "a tiger hunts in the forest", uow());
            assertEquals(1, scores.size());
            assertEquals("animals", scores.elementAt(0).get("km_name"));
        }

        /**
         * Keyword rules: each category whose rule a text meets scores 1; asked for more top
         * categories than the model has, the execution service gives all that scored.
         */
        public void testKeywordRulesScoreWhenMoreTopCategoriesAreAsked() throws Exception {
            UnitOfWork uow = uow();
            Bio model = uow.createBio("km_model");
            model.set("km_model_name", "kmt_rules");
            Bio animals = scored(uow, model, uow.fetchBio(category(uow, "animals")), new String[0]);
            animals.set("km_has_text_classifier", Boolean.FALSE);
            animals.set("km_keyword_rule", "hunts");
            Bio pets = scored(uow, model, uow.fetchBio(category(uow, "pets")), new String[0]);
            pets.set("km_has_text_classifier", Boolean.FALSE);
            pets.set("km_keyword_rule", "sleeps");

            BioCollection scores = published(uow, model).executeModel("kmt_rules", "the lion sleeps after it hunts", uow(),
                0.0, 3, false);
            assertEquals(2, scores.size());
            assertEquals(1.0, ((Double) scores.elementAt(1).get("km_score")).doubleValue(), 0.0);
        }

        /** Saves the model, builds and publishes it; returns the model execution service. */
        static KMSModelExecutionService published(UnitOfWork uow, Bio model) throws Exception {
            EpnyServiceManagerServer sm = EpnyServiceManagerServer.getInstance();
            KMSModelBuildingService building = (KMSModelBuildingService) sm.getLocalService(KMSModelBuildingService.MODEL_BUILDING_SERVICE_NAME);
            uow.save();
            uow = uow();
            model = uow.fetchBio(model.getBioRef());
            building.buildModel(model);
            uow.save();
            building.publishModel(model.getBioRef());
            return (KMSModelExecutionService) sm.getLocalService(KMSModelExecutionService.MODEL_EXECUTION_SERVICE_NAME);
        }

        /** A scored category of the model for the category, with its training documents. */
        static Bio scored(UnitOfWork uow, Bio model, Bio category, String[] texts) throws Exception {
            Bio scored = uow.createBio("km_scored_category");
            scored.set("km_model", model);
            scored.set("km_category", category);
            scored.set("km_category_name", category.get("km_name"));
            scored.set("km_has_text_classifier", Boolean.TRUE);
            scored.set("km_enabled", Boolean.TRUE);
            for (int i = 0; i < texts.length; i++) {
                Bio membership = uow.createBio("km_corpus_membership");
                membership.set("km_scored_category", scored);
                membership.set("kmdoc", kmdoc(uow, category.get("km_name") + " " + i, texts[i]));
                membership.set("km_used_in_training_set", Boolean.TRUE);
            }
            return scored;
        }

        static BioRef category(UnitOfWork uow, String name) throws Exception {
            BioCollection c = uow.findByQuery(new Query("km_category", "km_category.km_name = '" + name + "'", null));
            assertEquals(1, c.size());
            return c.elementAt(0).getBioRef();
        }

        static void member(UnitOfWork uow, Bio doc, Bio category) throws Exception {
            Bio membership = uow.createBio("km_membership");
            membership.set("kmdoc_ref", doc.getBioRef());
            membership.set("km_category_id", category.get("km_category_id"));
        }
    }
}
