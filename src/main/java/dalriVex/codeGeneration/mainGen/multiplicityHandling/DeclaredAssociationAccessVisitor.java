/*
 * Emits working accessors for an association declared on the class being generated. Each method
 * goes into the class's feature section, a delegating copy into the proxy, and a bare signature
 * into the interface. All access goes through the association's supervisor, and getters unwrap
 * stored entries with getTheObject(). Total maps get a getter and a setter, partial maps an
 * Optional getter and a setter that either changes or sets, and lists and sets get a getter plus
 * add and remove. Each method begins with one of the simultaneous...Intro helpers and ends with
 * bracketClose, and these must stay paired.
 */
package dalriVex.codeGeneration.mainGen.multiplicityHandling;

import dalriVex.codeGeneration.WorkerCohort;
import dalriVex.codeGeneration.mainGen.CodeGenerationVisitorProxyGenerator;
import dalriVex.codeGeneration.mainGen.ConstructorManager;

import metaModel.JAssociation;
import metaModel.enumerations.JCollection;
import metaModel.enumerations.JPartialMap;
import metaModel.enumerations.JTotalMap;

import utilities.Constants;
import utilities.StringManipulation;

public class DeclaredAssociationAccessVisitor extends AssociationAccessVisitor {

    public DeclaredAssociationAccessVisitor(JAssociation ja, WorkerCohort workers, ConstructorManager jca, CodeGenerationVisitorProxyGenerator proxyGen) {
        super(ja, workers, jca, proxyGen);
    }

    @Override
    protected void doHandle(JTotalMap jt) {
        // Makes the constructor store the initial value through the supervisor.
        constructorManager.associationValueSettingForTotalMap(supervisor(), targetRole);
        simultaneousGetterIntro(
                new StringBuilder("public ").append(targetTypeName).append(" ").toString()
        );
        // With role owner this writes "return
        // ASupervisor.getInstance().getOwner(this).getTheObject();", where A is the association
        // name.
        workers.featureAccessSection.writeln(
                new StringBuilder("return ").append(supervisor()).append(".get").append(StringManipulation.firstCharacterToUpperCase(targetRole)).append("(this).getTheObject();").toString()
        );
        writeProxyDelegation(cfp.generateGetterCall(targetRole), true);
        bracketClose();

        simultaneousSetterIntro();
        // The supervisor gets the current value, read through the getter, together with the new
        // one, so it can replace the old link.
        workers.featureAccessSection.writeln(
                new StringBuilder(supervisor()).append(".change(this, this.").append(cfp.generateGetterCall(targetRole)).append(", new").append(StringManipulation.firstCharacterToUpperCase(targetRole)).append(");").toString()
        );
        proxyGenerator.featureAccessProxy.writeln(
                new StringBuilder(cfp.theObjectDelegation(false)).append(cfp.generateSetterCall(targetRole)).toString()
        );
        bracketClose();
        addImportForConstraintViolationException();

        // !!! not (un)setting - non nullable
    }

    @Override
    protected void doHandle(JPartialMap jp) {
        simultaneousGetterIntro(new StringBuilder("public Optional<").append(targetTypeName).append("> ").toString());
        // The supervisor yields an Optional over the interface-extended type; the return line
        // unwraps the entry into an Optional of the target type, or gives Optional.empty() when
        // there is none.
        workers.featureAccessSection.writeln(
                new StringBuilder("Optional<").append(Constants.interfaceExtension(targetTypeName)).append("> opt = ").append(supervisor()).append(".get").append(StringManipulation.firstCharacterToUpperCase(targetRole)).append("(this);").toString()
        );
        workers.featureAccessSection.writeln(
                new StringBuilder("return opt.isPresent() ? Optional.of(").append(supervisor()).append(".get").append(StringManipulation.firstCharacterToUpperCase(targetRole)).append("(this).get().getTheObject()) : Optional.empty();").toString()
        );
        writeProxyDelegation(cfp.generateGetterCall(targetRole), true);
        bracketClose();

        simultaneousSetterIntro();
        // With no current value the generated setter calls set; otherwise it calls change with the
        // old value.
        workers.featureAccessSection.writeln(
                new StringBuilder(
                        "if(this.").append(cfp.generateGetterCall(targetRole)).append(".isPresent()) ").append(supervisor())
                        .append(".change(this, this.").append(cfp.generateGetterCall(targetRole)).append(".get(), new").append(StringManipulation.firstCharacterToUpperCase(targetRole)).append(")")
                        .append("; else ").append(supervisor())
                        .append(".set(this, new").append(StringManipulation.firstCharacterToUpperCase(targetRole)).append(");").toString())
        ;
        proxyGenerator.featureAccessProxy.writeln(
                new StringBuilder(cfp.theObjectDelegation(false)).append(cfp.generateSetterCall(targetRole)).toString()
        );
        bracketClose();
        addImportForConstraintViolationException();
        simultaneousImport("import java.util.Optional;");
    }

    @Override
    protected void handleCollection(JCollection jc) {
        // Both names come from the collection kind: the first serves as the declared type, the
        // second is instantiated for the result.
        String collectionType = jc.getMonadName();
        String collectionTypeImpl = jc.getDefaultImplementationName();
        simultaneousGetterIntro(
                new StringBuilder("public ").append(collectionType).append("<").append(targetTypeName).append("> ").toString()
        );
        workers.featureAccessSection.writeln(
                new StringBuilder(collectionType).append("<").append(targetTypeName).append("> result = new ").append(collectionTypeImpl).append("<>();").toString()
        );
        // Copies each unwrapped element into a fresh collection, so callers receive target objects
        // rather than supervisor entries.
        workers.featureAccessSection.writeln(
                new StringBuilder("for (").append(Constants.interfaceExtension(targetTypeName)).append(" i : ").append(supervisor()).append(".get").append(StringManipulation.firstCharacterToUpperCase(targetRole)).append("(this)) result.add(i.getTheObject());").toString()
        );
        workers.featureAccessSection.writeln("return result;");
        writeProxyDelegation(cfp.generateGetterCall(targetRole), true);
        bracketClose();

        simultaneousAddIntro();
        // The generated add returns nothing, so its proxy delegation passes false; the getter and
        // remove pass true.
        workers.featureAccessSection.writeln(
                new StringBuilder(supervisor()).append(".add(this, arg);").toString()
        );
        writeProxyDelegation(cfp.generateAddCall(targetRole, "arg"), false);
        bracketClose();


        simultaneousRemoveIntro();
        workers.featureAccessSection.writeln(
                new StringBuilder("return ").append(supervisor()).append(".remove(this, arg);").toString()
        );
        writeProxyDelegation(cfp.generateRemoveCall(targetRole, "arg"), true);
        bracketClose();
        // The collection interface appears in all three signatures, but the implementation is
        // instantiated only in the class body, so its import goes to the class alone.
        simultaneousImport(new StringBuilder("import java.util.").append(collectionType).append(";").toString());
        StringManipulation.addImportStatement(new StringBuilder("import java.util.").append(collectionTypeImpl).append(";").toString(), workers.importSection);
        addImportForConstraintViolationException();
    }

    private void addConstraintViolationAtConstructor(){
        workers.constructorHeaderSectionClose.collect("ConstraintViolation");
    }


    /**
     * Getters declare only PersistenceException; setters, add and remove also declare
     * ConstraintViolation when the owner may violate a constraint.
     */
    private void simultaneousGetterIntro(String start){
        workers.featureAccessSection.write(start);
        proxyGenerator.synchronousFeatureWrite(start);
        String getterIntro = cfp.generateGetterIntro(targetRole, getThrowsDeclaration(false, true));
        workers.featureAccessSection.writeln_r(new StringBuilder(getterIntro).append("{").toString());
        writeForProxies(getterIntro);
    }
    private void simultaneousAddIntro(){
        String addIntro =
                new StringBuilder(cfp.generateAddMethodIntro(targetRole)).append(targetTypeName).append(" arg) ").append(getThrowsDeclaration(constraintViolationExceptionNeeded(), true)).toString()
        ;
        workers.featureAccessSection.writeln_r(new StringBuilder(addIntro).append("{").toString());
        writeForProxies(addIntro);
    }
    private void simultaneousRemoveIntro(){
        String removeIntro =
                new StringBuilder(cfp.generateRemoveMethodIntro(targetRole)).append(targetTypeName).append(" arg) ").append(getThrowsDeclaration(constraintViolationExceptionNeeded(), true)).toString();
        workers.featureAccessSection.writeln_r(new StringBuilder(removeIntro).append("{").toString());
        writeForProxies(removeIntro);
    }
    private void simultaneousSetterIntro(){
        String setterIntro = new StringBuilder(cfp.generateSetterIntro(targetRole)).append(targetTypeName).append(" ").append(cfp.newParameterNameInSetter(targetRole)).append(")").append(getThrowsDeclaration(constraintViolationExceptionNeeded(), true)).toString();
        workers.featureAccessSection.writeln_r(new StringBuilder(setterIntro).append("{").toString());
        writeForProxies(setterIntro);
    }
    /**
     * The proxy opens a body, while the interface ends the same signature with ";" to make it an
     * abstract declaration.
     */
    private void writeForProxies(String s){
        proxyGenerator.synchronousFeatureWrite(s);
        proxyGenerator.featureAccessProxy.writeln_r("{");
        proxyGenerator.featureAccessInterface.writeln(";");
    }
    /**
     * The flag goes to theObjectDelegation; callers pass true for calls whose result is returned.
     */
    private void writeProxyDelegation(String call, boolean retorn){
        proxyGenerator.featureAccessProxy.writeln(
                new StringBuilder(cfp.theObjectDelegation(retorn)).append(call).append(";").toString()
        );
    }
    /**
     * Closes the class and proxy bodies; interface entries have no body to close.
     */
    private void bracketClose(){
        workers.featureAccessSection.writeln_l("}");
        proxyGenerator.featureAccessProxy.writeln_l("}");
    }


}
