/*
 * Keeps an agent's profile as mutable fields with defaults. The no-argument constructor gives an
 * empty record: id 0, blank strings, false flags, and null avatar, email signature and domain. The
 * second constructor copies every field from an NAgent and takes the domain from its caller.
 */
package app.agent

import app.model.NAgent

/**
 * An agent of the organization as stored in the AgentDb table (UserDb repeats these columns).
 */
open class AgentRecord() {
    var id: Int = 0
    var login: String = ""
    var email: String = ""
    var name: String = ""
    var role: String = ""
    var avatar: String? = null
    var locale: String = ""
    var signature: String = ""
    var signatureId: String = ""
    var disabled: Boolean = false
    var hidden: Boolean = false
    var mailFrom: String = ""
    var mailFromName: String = ""
    var defaultMailSubject: String = ""
    var replyTo: String = ""
    var replyToName: String = ""
    var visibleInChat: Boolean = false
    var agentSubscribed: Boolean = false
    var emailSignature: String? = null
    var domain: String? = null

    /**
     * Delegates to the empty constructor first, so a field added to the class but not copied here
     * keeps its default instead of the agent's value.
     */
    constructor(domain: String?, agent: NAgent) : this() {
        id = agent.id
        login = agent.login
        email = agent.email
        name = agent.name
        role = agent.role
        avatar = agent.avatar
        locale = agent.locale
        signature = agent.signature
        signatureId = agent.signatureId
        disabled = agent.disabled
        hidden = agent.hidden
        mailFrom = agent.mailFrom
        mailFromName = agent.mailFromName
        defaultMailSubject = agent.defaultMailSubject
        replyTo = agent.replyTo
        replyToName = agent.replyToName
        visibleInChat = agent.visibleInChat
        agentSubscribed = agent.agentSubscribed
        emailSignature = agent.emailSignature
        this.domain = domain
    }
}
