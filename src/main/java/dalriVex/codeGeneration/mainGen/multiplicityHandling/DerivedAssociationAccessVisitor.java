package dalriVex.codeGeneration.mainGen.multiplicityHandling;

import dalriVex.codeGeneration.WorkerCohort;
import dalriVex.codeGeneration.mainGen.CodeGenerationVisitorProxyGenerator;
import dalriVex.codeGeneration.mainGen.ConstructorManager;

import metaModel.JAssociation;
import metaModel.enumerations.JCollection;
import metaModel.enumerations.JPartialMap;
import metaModel.enumerations.JTotalMap;

import utilities.StringManipulation;

public class DerivedAssociationAccessVisitor extends AssociationAccessVisitor{

    public DerivedAssociationAccessVisitor(JAssociation ja, WorkerCohort workers, ConstructorManager jca, CodeGenerationVisitorProxyGenerator proxyGen) {
        super(ja, workers, jca, proxyGen);
    }

    private void getterCompletion() {
        // The empty string gives the getter no throws clause, unlike declared getters.
        workers.featureAccessSection.writeln_r(new StringBuilder(cfp.generateGetterIntro(targetRole, "")).append("{").toString());
        workers.featureAccessSection.writeln(new StringBuilder("// TODO: Implement Derivation of ").append(targetRole).append(". Don't forget to ensure the given constraints!").toString());
        workers.featureAccessSection.writeln("return null;");
        workers.featureAccessSection.writeln_l("}");
    }

    @Override
    protected void doHandle(JTotalMap jt) {
        workers.featureAccessSection.write(
                new StringBuilder("public ").append(targetTypeName).append(" ").toString()
        );
        getterCompletion();
    }

    @Override
    protected void doHandle(JPartialMap jp) {
        workers.featureAccessSection.write(new StringBuilder("public Optional<").append(targetTypeName).append("> ").toString());
        getterCompletion();
        // Only the class section gets this import, because nothing is written to the proxy or
        // interface here.
        StringManipulation.addImportStatement("import java.util.Optional;", workers.importSection);
    }

    @Override
    protected void handleCollection(JCollection jc){
        String collectionType = jc.getMonadName();
        workers.featureAccessSection.write(
                new StringBuilder("public ").append(collectionType).append("<").append(targetTypeName).append("> ").toString()
        );
        getterCompletion();
        // The collection type is imported into the class section only, since the getter is written
        // there alone.
        StringManipulation.addImportStatement(new StringBuilder("import java.util.").append(collectionType).append(";").toString(), workers.importSection);
    }

}
